/*
 * Eager singleton: getAppType always answers the default type, and launchHome starts
 * SettingActivity from the given activity, which is the screen LaunchApp reaches after the splash.
 */
package cn.renrimex.fisheye.util.config;

import android.app.Activity;
import android.content.Intent;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.setting.SettingActivity;

/**
 * The app's look and its home screen. The settings screen is the one screen past the splash.
 */
public class ThemeManager {

    public enum AppType {
        APP_TYPE_DEFAULT, APP_TYPE_KKMIAO
    }

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public static AppType getAppType() {
        return AppType.APP_TYPE_DEFAULT;
    }

    public int getSplashImageRes() {
        return R.drawable.splash;
    }

    public void launchHome(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
