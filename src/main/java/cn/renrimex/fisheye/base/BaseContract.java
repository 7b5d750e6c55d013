/*
 * Contracts that pair a presenter with its view; the view side gives presenters toasts by string
 * resource and read access to the app's local preferences.
 */
package cn.renrimex.fisheye.base;

import android.content.SharedPreferences;

public interface BaseContract {
    interface BasePresenter<V extends BaseView> {
    }

    /**
     * The preferences are the app's local ones, "Fisheye_sp".
     */
    interface BaseView {
        void showMessage(int resId);

        SharedPreferences getPreferences();

        int getIntPreference(String key, int defValue);

        boolean getBooleanPreference(String key, boolean defValue);
    }
}
