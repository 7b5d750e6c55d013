/*
 * Checks the splash screen under Robolectric. Once fully set up, it must show the splash drawable
 * cropped to fill its view. After two seconds of main-looper time it must start the settings
 * screen and finish itself. If it is paused and stopped first, it must start nothing, even after
 * three seconds.
 */
package cn.renrimex.fisheye.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashShowsItsImageThenOpensSettingsAndFinishes() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ImageView image = activity.findViewById(R.id.imageView);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());

        // Advancing the main looper's clock runs every task posted with a delay of up to two
        // seconds, so the test expects the splash delay to be no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity gives null when nothing was started, so a missing start fails on
        // the next line with a NullPointerException rather than an assertion message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashStoppedBeforeItsTimeOpensNothing() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The activity is paused and stopped before the looper moves, so a start posted at setup
        // must be cancelled or skipped. Three seconds goes well past the two seconds the first
        // test needs.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
