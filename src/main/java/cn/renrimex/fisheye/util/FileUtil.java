/*
 * Gives the app's external files folder through the application instance, so it works only after
 * FisheyeApplication's onCreate has run.
 */
package cn.renrimex.fisheye.util;

import java.io.File;

import cn.renrimex.fisheye.base.FisheyeApplication;

public class FileUtil {

    /**
     * The app's folder on external storage, ending with a separator.
     */
    public static String getSavePath() {
        return FisheyeApplication.getInstance().getExternalFilesDir(null).getPath() + File.separator;
    }
}
