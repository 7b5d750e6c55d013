/*
 * Launches the app through its launcher intent, follows the splash to the next screen and prints
 * every visible control in layout order. It waits for the firmware version first, so the printed
 * values are the camera's and not the layout's defaults.
 */
package cn.renrimex.fisheye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.CameraStandIn;
import cn.renrimex.fisheye.VGStar.R;

/**
 * Starts the app as a user would (the README's start command, not part of the test run): the
 * camera stand-in, the launcher activity, the splash time, then prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        CameraStandIn camera = new CameraStandIn();
        // Set before any activity starts, so every request ParamsRemoteImpl builds goes to this
        // camera.
        System.setProperty("fisheye.camera", camera.url());
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(splash.findViewById(android.R.id.content), "  ");
        // Two seconds of main-looper time equals StartPresenterImpl's splash delay, so the posted
        // jump runs and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity home = start(shadowOf(splash).getNextStartedActivity());
        TextView version = home.findViewById(R.id.version);
        Wait.until(() -> version.length() > 0);
        print(home.findViewById(android.R.id.content), "  ");
        camera.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so whichever activity was started can be
        // built without naming it here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate and its load
        // have begun on return.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println(type.getSimpleName() + " (" + activity.getTitle() + ")");
        return activity;
    }

    private static void print(View view, String indent) {
        // Returning here also skips the children, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        String line = null;
        // CompoundButton extends TextView, so it must be tested first; a switch prints as its
        // label followed by ": on" or ": off".
        if (view instanceof CompoundButton) {
            line = ((CompoundButton) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            line = ((TextView) view).getText().toString();
        } else if (view instanceof TextView) {
            line = "[" + ((TextView) view).getHint() + "]";
        } else if (view instanceof Spinner) {
            line = "< " + ((Spinner) view).getSelectedItem() + " >";
        } else if (view instanceof ImageView) {
            line = "image " + view.getResources().getResourceEntryName(
                    shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + ", " + ((ImageView) view).getScaleType();
        }
        if (line != null) System.out.println(indent + line);
        // Spinner is a ViewGroup, but only its selection is printed, not its item views; children
        // keep the same indent, so the output is flat.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
