/*
 * Callback access to the camera's parameters. A load answers through a ParamsListener; a save
 * answers through its listener and also through a SaveListener that the implementation holds.
 */
package cn.renrimex.fisheye.data.remote.api;

import java.util.Map;

import cn.renrimex.fisheye.data.bean.CameraParams;

/**
 * The camera's parameters. Both calls go to the camera off the main thread.
 */
public interface ParamsRemote {

    interface ParamsListener {
        void onParamsLoaded(CameraParams params);
    }

    interface SaveListener {
        void onSaved(boolean success);
    }

    /**
     * In ParamsRemoteImpl a failed load is only logged, and the listener is never called.
     */
    void loadParams(ParamsListener listener);

    /**
     * Sends each key with its value. The camera's parameters that come back go to listener, then
     * the remote's SaveListener hears whether the camera took the change.
     */
    void saveParams(Map<String, String> params, ParamsListener listener);
}
