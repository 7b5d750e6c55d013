/*
 * Tests of the settings screen against a camera reached through the fisheye.camera property. Each
 * test opens the activity and waits until the camera's values are shown. It then works the
 * controls and checks the camera's changes and params, the preferences file and the toasts.
 * Answers come from other threads, so every check of a result goes through Wait.
 */
package cn.renrimex.fisheye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;
import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.Wait;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private CameraStandIn camera;
    private SharedPreferences preferences;

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStandIn();
        // Set before any activity starts; ParamsRemoteImpl reads the property on each request.
        System.setProperty("fisheye.camera", camera.url());
        // Same file name and mode as BaseViewActivity, so values seeded and read here are the ones
        // the screen reads and writes.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Fisheye_sp", Context.MODE_PRIVATE);
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    private SettingActivity openLoaded() throws InterruptedException {
        final SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The version text comes from the camera's answer, so matching fwver shows the load
        // reached the screen.
        Wait.until(() -> activity.tvVersion.getText().toString().equals(camera.params.get("fwver")));
        return activity;
    }

    private void waitForToast(int resId) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        // showToast posts to the main looper, so the toast exists only after one of Wait's idles
        // runs it.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheLocalChoicesAndTheCameraValuesAndSendsNothing() throws Exception {
        // commit writes before the activity starts, so its load sees these values; resolution 0
        // shows as HD preview switched on.
        preferences.edit().putBoolean("setting_hardware_key", true).putInt("setting_resolution_key", 0).commit();
        SettingActivity activity = openLoaded();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.switchHardware.isChecked());
        assertTrue(activity.switchPreviewHD.isChecked());
        assertEquals("Format SD card: needs formatting", activity.tvFormatSdcard.getText().toString());
        assertEquals(1, activity.spFlip.getSelectedItemPosition());
        assertEquals(2, activity.spImpactSensitivity.getSelectedItemPosition());
        assertEquals(3, activity.spAecomp.getSelectedItemPosition());
        assertTrue(activity.switchFisheyeMode.isChecked());
        assertTrue(activity.switchTime.isChecked());
        assertFalse(activity.switchAudioMute.isChecked());
        assertTrue(activity.switchPlayWelcome.isChecked());
        assertFalse(activity.switchRemoteRecord.isChecked());
        assertEquals(1, activity.spFileDuration.getSelectedItemPosition());
        assertEquals(2, activity.spRemoteRecordChannel.getSelectedItemPosition());
        assertEquals(1, activity.spRemoteRecordMode.getSelectedItemPosition());
        assertTrue(activity.switchRemoteRecordAudio.isChecked());
        assertEquals(2, activity.spBitrate.getSelectedItemPosition());
        // the loaded values reach the switches and spinners, whose listeners send nothing back
        assertTrue(camera.changes.isEmpty());
    }

    @Test
    public void eachCameraControlSendsItsOneKeyThenReloadsAndShowsSuccess() throws Exception {
        SettingActivity activity = openLoaded();
        // Each row pairs a control with the one key its change must send.
        Object[][] switches = {{activity.switchFisheyeMode, "fisheyemode"}, {activity.switchTime, "osdenable"},
                {activity.switchAudioMute, "audiomute"}, {activity.switchPlayWelcome, "playwelcome"},
                {activity.switchRemoteRecord, "looprecording"}, {activity.switchRemoteRecordAudio, "recordaudio"}};
        for (Object[] row : switches) {
            SwitchCompat view = (SwitchCompat) row[0];
            int before = camera.changes.size();
            view.performClick();
            Wait.until(() -> camera.changes.size() > before);
            // A click toggles the switch, so the expected value follows its new state: checked
            // sends 1, unchecked sends 0.
            assertEquals(row[1] + "=" + (view.isChecked() ? 1 : 0), camera.changes.get(before));
        }
        Object[][] spinners = {{activity.spBitrate, "recordbitrate"}, {activity.spAecomp, "aecomp"},
                {activity.spFlip, "flipmirror"}, {activity.spFileDuration, "fileduration"},
                {activity.spRemoteRecordChannel, "recordchannel"}, {activity.spRemoteRecordMode, "recordmode"},
                {activity.spImpactSensitivity, "gsensor"}};
        for (Object[] row : spinners) {
            AppCompatSpinner view = (AppCompatSpinner) row[0];
            int before = camera.changes.size();
            // Every spinner loads at a non-zero position, as the first test shows, so choosing 0
            // is a real change and the selection listener fires.
            view.setSelection(0);
            Wait.until(() -> camera.changes.size() > before);
            assertEquals(row[1] + "=0", camera.changes.get(before));
            // The camera keeps the value it was sent, so the following reload shows it.
            assertEquals(0, camera.params.get(row[1]));
        }
        waitForToast(R.string.api_success);
        // Six switches and seven spinners give exactly one change each, with nothing sent by the
        // reloads between them.
        assertEquals(13, camera.changes.size());
    }

    @Test
    public void aChangeBeforeTheValuesArriveSendsNothing() throws Exception {
        final SettingActivity activity;
        // Holding the camera's lock keeps it from answering until the click is made, so the change
        // comes before any values arrive.
        synchronized (camera) { // the camera answers nothing before the change is made
            activity = Robolectric.setupActivity(SettingActivity.class);
            activity.switchAudioMute.performClick();
        }
        Wait.until(() -> activity.tvVersion.length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.changes.isEmpty());
        // The loaded value replaced the early click, and the click was never sent.
        assertFalse(activity.switchAudioMute.isChecked());
    }

    @Test
    public void aFailedSaveReloadsAndAsksToRestartTheCamera() throws Exception {
        SettingActivity activity = openLoaded();
        // With the camera stopped the save request fails, so the presenter hears onSaved(false).
        camera.stop();
        activity.switchAudioMute.performClick();
        waitForToast(R.string.setting_restart_camera);
    }

    @Test
    public void hdPreviewStartsAtACaptureWidthOf1520() throws Exception {
        camera.params.put("hdwidth", 1520);
        SettingPresenterImpl presenter = new SettingPresenterImpl(openLoaded());
        presenter.loadSettings();
        // 1520 is the lowest width counted as HD: 1520 gives true and 1519 gives false.
        Wait.until(presenter::isHdPreview);
        camera.params.put("hdwidth", 1519);
        presenter.loadSettings();
        Wait.until(() -> !presenter.isHdPreview());
    }

    @Test
    public void localSwitchesAreStoredAndSurviveReopening() throws Exception {
        SettingActivity activity = openLoaded();
        activity.switchHardware.performClick();
        activity.switchPreviewHD.performClick();
        // Checked before any wait: local switches are written to preferences at once, with HD on
        // stored as resolution 0.
        assertTrue(preferences.getBoolean("setting_hardware_key", false));
        assertEquals(0, preferences.getInt("setting_resolution_key", 1));
        waitForToast(R.string.api_success);

        SettingActivity reopened = openLoaded();
        assertTrue(reopened.switchHardware.isChecked());
        assertTrue(reopened.switchPreviewHD.isChecked());
        reopened.switchPreviewHD.performClick();
        // Turning HD off stores 1, and neither local switch sent anything to the camera.
        assertEquals(1, preferences.getInt("setting_resolution_key", 0));
        assertTrue(camera.changes.isEmpty());
    }

    @Test
    public void formatAsksFirstThenFormatsTheCardAndShowsItsState() throws Exception {
        SettingActivity activity = openLoaded();
        activity.tvFormatSdcard.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The tap only opens the confirmation; nothing is sent before OK.
        assertTrue(camera.changes.isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> activity.tvFormatSdcard.getText().toString().equals("Format SD card: ready"));
        // Formatting sends the single key sdformat=1, and the camera's new sdcard state of 1 is
        // shown as ready.
        assertEquals("[sdformat=1]", camera.changes.toString());
        assertEquals(1, camera.params.get("sdcard"));
    }
}
