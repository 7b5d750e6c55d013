/*
 * Settings screen that forwards each user change to its presenter and shows whatever the presenter
 * pushes back through the set methods. onCreate runs init, which creates a SettingPresenterImpl
 * around this activity and then asks it to load; the camera's answer returns through the setters.
 * Switches, spinners and taps each dispatch on the view's id to one presenter call.
 */
package cn.renrimex.fisheye.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.base.BaseContract;
import cn.renrimex.fisheye.base.BaseViewActivity;

/**
 * Settings screen. Every switch reports to onChecked, every spinner to OnItemSelected, with the
 * spinner's position as the value; the presenter decides what is sent to the camera.
 */
public class SettingActivity extends BaseViewActivity implements SettingContract.SettingView {

    /**
     * Package access lets SettingActivityTest read these views and click them.
     */
    TextView tvVersion;
    /**
     * Unlike the camera controls, toggling these two writes the app's preferences and sends
     * nothing to the camera, as SettingActivityTest checks.
     */
    SwitchCompat switchHardware;
    SwitchCompat switchPreviewHD;
    SwitchCompat switchFisheyeMode;
    EditText editBitrate;
    AppCompatSpinner spBitrate;
    AppCompatSpinner spAecomp;
    AppCompatSpinner spFlip;
    SwitchCompat switchTime;
    SwitchCompat switchAudioMute;
    SwitchCompat switchPlayWelcome;
    SwitchCompat switchRemoteRecord;
    AppCompatSpinner spFileDuration;
    AppCompatSpinner spRemoteRecordChannel;
    AppCompatSpinner spRemoteRecordMode;
    SwitchCompat switchRemoteRecordAudio;
    AppCompatSpinner spImpactSensitivity;
    TextView tvFormatSdcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs the activity created, so it follows super.onCreate; it binds views and
        // creates the presenter before loading.
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Left empty: every control gets its state from the presenter once the load answers.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Only starts the load. The values arrive later through the set methods, which is why
        // tests wait for the version text.
        getSettingPresenter().loadSettings();
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return new SettingPresenterImpl(this);
    }

    private SettingContract.SettingPresenter getSettingPresenter() {
        // The field is typed as BasePresenter, so this cast holds only while createPresenter
        // returns a SettingPresenter.
        return (SettingContract.SettingPresenter) presenter;
    }

    /**
     * Maps a switch to the presenter call for its setting and passes the new checked state;
     * unlisted ids are ignored. For camera switches the tests see that state sent as 1 or 0; for
     * example, turning audio mute on sends audiomute=1.
     */
    void onChecked(CompoundButton buttonView, boolean isChecked) {
        SettingContract.SettingPresenter settingPresenter = getSettingPresenter();
        switch (buttonView.getId()) {
            case R.id.switch_hardware:
                settingPresenter.onHardwareDecoderChanged(isChecked);
                break;
            case R.id.switch_preview_hd:
                settingPresenter.onHdResolutionChanged(isChecked);
                break;
            case R.id.switch_fisheye_mode:
                settingPresenter.onFisheyeModeChanged(isChecked);
                break;
            case R.id.switch_show_time:
                settingPresenter.onOsdEnableChanged(isChecked);
                break;
            case R.id.switch_audio_mute:
                settingPresenter.onAudioMuteChanged(isChecked);
                break;
            case R.id.switch_play_welcome:
                settingPresenter.onPlayWelcomeChanged(isChecked);
                break;
            case R.id.switch_remote_record:
                settingPresenter.onLoopRecordingChanged(isChecked);
                break;
            case R.id.switch_remote_record_audio:
                settingPresenter.onRecordAudioChanged(isChecked);
                break;
        }
    }

    /**
     * The spinner position itself is the value. Choosing the first bitrate entry calls
     * onRecordBitrateChanged(0), which reaches the camera as recordbitrate=0, so entry order must
     * match the camera's numbering.
     */
    void OnItemSelected(AdapterView<?> parent, int position) {
        SettingContract.SettingPresenter settingPresenter = getSettingPresenter();
        switch (parent.getId()) {
            case R.id.sp_bitrate:
                settingPresenter.onRecordBitrateChanged(position);
                break;
            case R.id.sp_aecomp:
                settingPresenter.onAecompChanged(position);
                break;
            case R.id.sp_flip:
                settingPresenter.onFlipMirrorChanged(position);
                break;
            case R.id.sp_remote_record_file_duration:
                settingPresenter.onFileDurationChanged(position);
                break;
            case R.id.sp_remote_record_channel:
                settingPresenter.onRecordChannelChanged(position);
                break;
            case R.id.sp_remote_record_mode:
                settingPresenter.onRecordModeChanged(position);
                break;
            case R.id.sp_impact_sensitivity:
                settingPresenter.onGsensorChanged(position);
                break;
        }
    }

    void onClickView(View view) {
        // Formatting waits for the positive button; cancel has no listener, so the dialog just
        // closes and nothing is sent.
        if (view.getId() == R.id.format_sdcard) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.format_sdcard_confirm)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSettingPresenter().formatSdcard();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * When setChecked changes the state, the switch reports to onChecked as a user toggle would;
     * the first test checks that loading sends nothing back.
     */
    @Override
    public void setHardwareDecoder(boolean on) {
        switchHardware.setChecked(on);
    }

    @Override
    public void setHdResolution(boolean on) {
        switchPreviewHD.setChecked(on);
    }

    @Override
    public void setSdcardState(int state) {
        // state indexes the sdcard_state array, so it must lie within it; after a format the
        // camera reports 1 and the label ends in "ready".
        tvFormatSdcard.setText(getString(R.string.format_sdcard) + ": "
                + getResources().getStringArray(R.array.sdcard_state)[state]);
    }

    /**
     * The camera's value is used directly as the spinner position, the reverse of OnItemSelected.
     */
    @Override
    public void setRecordBitrate(int recordBitrate) {
        spBitrate.setSelection(recordBitrate);
    }

    @Override
    public void setAecomp(int aecomp) {
        spAecomp.setSelection(aecomp);
    }

    @Override
    public void setFlipMirror(int fmState) {
        spFlip.setSelection(fmState);
    }

    @Override
    public void setRecordAudio(boolean isRecord) {
        switchRemoteRecordAudio.setChecked(isRecord);
    }

    @Override
    public void setPlayWelcome(boolean play) {
        switchPlayWelcome.setChecked(play);
    }

    @Override
    public void setAudioMute(boolean mute) {
        switchAudioMute.setChecked(mute);
    }

    @Override
    public void setOsdEnable(boolean enable) {
        switchTime.setChecked(enable);
    }

    @Override
    public void setRecordChannel(int recordChannel) {
        spRemoteRecordChannel.setSelection(recordChannel);
    }

    @Override
    public void setFileDuration(int duration) {
        spFileDuration.setSelection(duration);
    }

    @Override
    public void setRecordMode(int recordMode) {
        spRemoteRecordMode.setSelection(recordMode);
    }

    @Override
    public void setLoopRecording(boolean isLoop) {
        switchRemoteRecord.setChecked(isLoop);
    }

    /**
     * Tests treat this text matching the camera's fwver as the sign that a load reached the
     * screen.
     */
    @Override
    public void setFirmwareVersion(String version) {
        tvVersion.setText(version);
    }

    @Override
    public void setFisheyeMode(boolean isFisheye) {
        switchFisheyeMode.setChecked(isFisheye);
    }

    @Override
    public void setGsensor(int gsensor) {
        spImpactSensitivity.setSelection(gsensor);
    }
}
