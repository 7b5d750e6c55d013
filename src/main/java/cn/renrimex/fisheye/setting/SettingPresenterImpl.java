/*
 * Holds the settings logic between the screen and the camera's parameter API. loadSettings pushes
 * the locally stored decoder and resolution choices to the view and asks the camera for its
 * parameters. onParamsLoaded caches those parameters and copies each value into the view. Each
 * camera-side change is compared with that cache and, if it differs, is sent as a single key-value
 * save that reports back to this presenter. onSaved then reloads everything so the screen reflects
 * what the camera now holds, while the decoder and resolution choices skip the camera and go to
 * shared preferences.
 */
package cn.renrimex.fisheye.setting;

import android.content.SharedPreferences;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.base.BasePresenterImpl;
import cn.renrimex.fisheye.data.bean.CameraParams;
import cn.renrimex.fisheye.data.remote.api.ParamsRemote;
import cn.renrimex.fisheye.data.remote.api.ParamsRemote.ParamsListener;
import cn.renrimex.fisheye.data.remote.api.ParamsRemote.SaveListener;
import cn.renrimex.fisheye.data.remote.impl.ParamsRemoteImpl;
import cn.renrimex.fisheye.setting.SettingContract.SettingPresenter;
import cn.renrimex.fisheye.setting.SettingContract.SettingView;
import cn.renrimex.fisheye.util.Logger;

import obnevia.NativeITM;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenterImpl extends BasePresenterImpl<SettingView> implements
        ParamsListener, SaveListener,
        SettingPresenter {

    private static final String TAG = SettingPresenterImpl.class.getSimpleName();

    /**
     * Created once in the constructor and used for every load and save, with the presenter itself
     * registered as its listener.
     */
    private ParamsRemote remoteApi;
    /**
     * Holds the last camera parameters loaded. It stays null until the first load reaches a live
     * view, and until then every change handler that compares against it does nothing.
     */
    private CameraParams params;

    /**
     * Reflects the capture width of the last load, and stays false until one arrives.
     */
    private boolean hdPreview = false;

    public SettingPresenterImpl(SettingView view) {
        super(view);

        remoteApi = new ParamsRemoteImpl(this, true);

        init();
    }

    private void init() {

    }

    private void postIntParam(String key, int value) {
        postIntParamWith(key, value, null);
    }

    private void postIntParamWith(String key, int value, ParamsListener extraListener) {
        postParam(key, String.valueOf(value), extraListener);
    }

    /**
     * Every save carries exactly one key, with its value sent as a string; for example,
     * postIntParam("aecomp", 3) sends {aecomp: "3"}. When no extra listener is given, the
     * presenter itself receives the outcome.
     */
    private void postParam(String key, String value, ParamsListener extraListener) {
        Map<String, String> para = new HashMap<>();
        para.put(key, value);
        remoteApi.saveParams(para, extraListener == null ? this : extraListener);
    }

    @Override
    public void onRecordBitrateChanged(final int recordBitrate) {
        // Nothing is sent when the value equals the cached one (for example, cached 4000 and
        // chosen 4000), so choosing the current value again makes no request.
        if (params != null && params.getRecordbitrate() != recordBitrate) {
            postIntParam("recordbitrate", recordBitrate);
        }
    }

    @Override
    public void onParamsLoaded(CameraParams params) {
        Logger.debug(TAG, params.toString());
        // With no view attached, the parameters are neither cached nor shown, and params keeps its
        // earlier value.
        if (view != null) {
            this.params = params;
            // a capture width of 1520 or more counts as HD preview
            hdPreview = params.getHdwidth() >= 1520;

            view.setSdcardState(params.getSdcard());

            view.setFlipMirror(params.getFlipmirror());
            view.setGsensor(params.getGsensor());
            view.setAecomp(params.getAecomp());

            // A flag counts as on only when it is exactly 1, so 0 and any other value show as off.
            view.setFisheyeMode(params.getFisheyemode() == 1);
            view.setOsdEnable(params.getOsdenable() == 1);
            view.setAudioMute(params.getAudiomute() == 1);
            view.setPlayWelcome(params.getPlaywelcome() == 1);
            view.setLoopRecording(params.getLooprecording() == 1);

            view.setFileDuration(params.getFileduration());
            view.setRecordChannel(params.getRecordchannel());
            view.setRecordMode(params.getRecordmode());
            view.setRecordAudio(params.getRecordaudio() == 1);

            view.setRecordBitrate(params.getRecordbitrate());
            view.setFirmwareVersion(params.getFwver());
        }
    }

    @Override
    public void onSaved(boolean success) {
        // The reload happens on failure too, so the widgets fall back to whatever the camera
        // reports. view is used without a check here, so a view must still be attached.
        loadSettings();
        if (success) {
            view.showMessage(R.string.api_success);
        } else {
            view.showMessage(R.string.setting_restart_camera);
        }
    }

    @Override
    public void onHardwareDecoderChanged(boolean hardware) {
        SharedPreferences.Editor editor = view.getPreferences().edit();
        editor.putBoolean("setting_hardware_key", hardware);
        editor.apply();

        // The preference is written first. apply() updates the in-memory value at once, so the
        // reload that follows already reads the new choice.
        NativeITM.setDecoderMode(hardware);

        // No request is made for this local setting; onSaved(true) is reused to reload and show a
        // message.
        onSaved(true);
    }

    @Override
    public void loadSettings() {
        // The default of 1 means low resolution, so HD stays off until it is chosen, and hardware
        // decoding defaults to off.
        int hdResolution = view.getIntPreference("setting_resolution_key", 1);
        boolean hardware = view.getBooleanPreference("setting_hardware_key", false);
        view.setHardwareDecoder(hardware);
        view.setHdResolution(hdResolution == 0);

        // The local values appear at once, while the camera values arrive later through
        // onParamsLoaded.
        remoteApi.loadParams(this);
    }

    @Override
    public void onFileDurationChanged(int fileDuration) {
        if (params != null && params.getFileduration() != fileDuration) {
            postIntParam("fileduration", fileDuration);
        }
    }

    @Override
    public void onHdResolutionChanged(boolean high) {
        SharedPreferences.Editor editor = view.getPreferences().edit();
        // 0 stores the high resolution, 1 the low one
        editor.putInt("setting_resolution_key", high ? 0 : 1);
        editor.apply();

        // Going through onSaved(true) rereads this preference and reloads the camera parameters as
        // well.
        onSaved(true);
    }

    @Override
    public void onRecordChannelChanged(int channel) {
        if (params != null && params.getRecordchannel() != channel) {
            postIntParam("recordchannel", channel);
        }
    }

    @Override
    public void onFisheyeModeChanged(boolean isFisheye) {
        // The boolean is compared as the 1/0 flag the camera stores: turning the mode on when the
        // cache already holds 1 makes no request.
        int mode = isFisheye ? 1 : 0;
        if (params != null && params.getFisheyemode() != mode) {
            postIntParam("fisheyemode", mode);
        }
    }

    @Override
    public boolean isHdPreview() {
        return hdPreview;
    }

    @Override
    public void onFlipMirrorChanged(int fmState) {
        if (params != null && params.getFlipmirror() != fmState) {
            postIntParam("flipmirror", fmState);
        }
    }

    @Override
    public void onRecordModeChanged(int recordMode) {
        if (params != null && params.getRecordmode() != recordMode) {
            postIntParam("recordmode", recordMode);
        }
    }
    @Override
    public void onOsdEnableChanged(boolean enable) {
        final int flag = enable ? 1 : 0;
        if (params != null && params.getOsdenable() != flag) {
            postIntParam("osdenable", flag);
        }
    }

    @Override
    public void onGsensorChanged(final int gSensor) {
        if (params != null && params.getGsensor() != gSensor) {
            postIntParam("gsensor", gSensor);
        }
    }

    @Override
    public void onAudioMuteChanged(boolean mute) {
        int flag = mute ? 1 : 0;
        if (params != null && params.getAudiomute() != flag) {
            postIntParam("audiomute", flag);
        }
    }

    @Override
    public void onAecompChanged(final int aecomp) {
        if (params != null && params.getAecomp() != aecomp) {
            postIntParam("aecomp", aecomp);
        }
    }

    @Override
    public void formatSdcard() {
        // The format request skips the cache comparison and is sent every time. Its result goes to
        // this listener, not to the presenter, so only the card state is updated and params is
        // left unchanged.
        postIntParamWith("sdformat", 1, new ParamsListener() {
            @Override
            public void onParamsLoaded(CameraParams params) {
                // Here params is the reply passed in, not the cached field.
                view.setSdcardState(params.getSdcard());
            }
        });
    }

    @Override
    public void onPlayWelcomeChanged(boolean playWelcome) {
        int flag = playWelcome ? 1 : 0;
        if (params != null && params.getPlaywelcome() != flag) {
            postIntParam("playwelcome", flag);
        }
    }

    @Override
    public void onLoopRecordingChanged(boolean isLoop) {
        int flag = isLoop ? 1 : 0;
        if (params != null && params.getLooprecording() != flag) {
            postIntParam("looprecording", flag);
        }
    }

    @Override
    public void onRecordAudioChanged(boolean isRecord) {
        int flag = isRecord ? 1 : 0;
        if (params != null && params.getRecordaudio() != flag) {
            postIntParam("recordaudio", flag);
        }
    }
}
