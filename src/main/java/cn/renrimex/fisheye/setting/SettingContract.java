/*
 * Declares the two sides of the settings screen: a presenter that receives each user change, loads
 * settings and formats the SD card, and a view that the presenter fills with the values it gets.
 * Each on...Changed method on the presenter is paired with a set... method on the view for the
 * same setting.
 */
package cn.renrimex.fisheye.setting;

import cn.renrimex.fisheye.base.BaseContract;

public interface SettingContract {
    interface SettingPresenter extends BaseContract.BasePresenter<SettingView> {
        /**
         * loadSettings covers both locally stored choices and the camera's parameters, and its
         * results reach the screen only through the view setters below.
         */
        void loadSettings();

        void onHdResolutionChanged(boolean high);

        void onHardwareDecoderChanged(boolean use);

        void onRecordBitrateChanged(int bitrate);

        void onAudioMuteChanged(boolean mute);

        void onOsdEnableChanged(boolean enable);

        void onPlayWelcomeChanged(boolean play);

        void onFlipMirrorChanged(int fmState);

        void onFileDurationChanged(int duration);

        void onGsensorChanged(int gSensor);

        void onLoopRecordingChanged(boolean isLoop);

        void onRecordAudioChanged(boolean isRecord);

        void onRecordChannelChanged(int recordChannel);

        void onFisheyeModeChanged(boolean isFisheye);

        void onRecordModeChanged(int recordMode);

        void onAecompChanged(int aecomp);

        /**
         * Has the camera format its SD card; the card state that comes back is shown.
         */
        void formatSdcard();

        boolean isHdPreview();
    }

    interface SettingView extends BaseContract.BaseView {
        void setHardwareDecoder(boolean on);

        void setHdResolution(boolean on);

        /**
         * The state is passed as the raw number, and any mapping to text or icons is left to the
         * view.
         */
        void setSdcardState(int state);

        void setRecordBitrate(int recordBitrate);

        void setAecomp(int aecomp);

        void setFlipMirror(int fmState);

        void setRecordAudio(boolean isRecord);

        void setPlayWelcome(boolean play);

        void setAudioMute(boolean mute);

        void setOsdEnable(boolean enable);

        void setRecordChannel(int recordChannel);

        void setFileDuration(int duration);

        void setRecordMode(int recordMode);

        void setLoopRecording(boolean isLoop);

        void setFirmwareVersion(String version);

        void setFisheyeMode(boolean isFisheye);

        void setGsensor(int gsensor);
    }
}
