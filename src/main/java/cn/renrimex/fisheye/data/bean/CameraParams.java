/*
 * Read-only view over one JSON answer from the camera. Each getter reads its field from the held
 * object when called, so nothing is parsed or checked up front.
 */
package cn.renrimex.fisheye.data.bean;

import org.json.JSONObject;

/**
 * The camera's parameters as it answers them, one JSON field per getter. Switches are 1 or 0.
 */
public class CameraParams {

    private final JSONObject json;

    public CameraParams(JSONObject json) {
        this.json = json;
    }

    public int getSdcard() {
        // optInt gives 0 when the field is missing or cannot be read as a number, so an absent
        // value looks the same as a switch that is off or the first spinner position.
        return json.optInt("sdcard");
    }

    public int getHdwidth() {
        return json.optInt("hdwidth");
    }

    public int getFlipmirror() {
        return json.optInt("flipmirror");
    }

    public int getGsensor() {
        return json.optInt("gsensor");
    }

    public int getAecomp() {
        return json.optInt("aecomp");
    }

    public int getFisheyemode() {
        return json.optInt("fisheyemode");
    }

    public int getOsdenable() {
        return json.optInt("osdenable");
    }

    public int getAudiomute() {
        return json.optInt("audiomute");
    }

    public int getPlaywelcome() {
        return json.optInt("playwelcome");
    }

    public int getLooprecording() {
        return json.optInt("looprecording");
    }

    public int getFileduration() {
        return json.optInt("fileduration");
    }

    public int getRecordchannel() {
        return json.optInt("recordchannel");
    }

    public int getRecordmode() {
        return json.optInt("recordmode");
    }

    public int getRecordaudio() {
        return json.optInt("recordaudio");
    }

    public int getRecordbitrate() {
        return json.optInt("recordbitrate");
    }

    /**
     * optString returns an empty result rather than null when the field is missing.
     */
    public String getFwver() {
        return json.optString("fwver");
    }

    /**
     * Returns the JSON text as held, so a whole answer can be logged in one piece.
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
