/*
 * Application that keeps itself in a static field, so toasts and file paths can reach a Context
 * without one being passed in.
 */
package cn.renrimex.fisheye.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class FisheyeApplication extends Application {

    private static FisheyeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the only place the field is set, so getInstance and showToast see null until the
        // application's onCreate has run.
        instance = this;
    }

    public static FisheyeApplication getInstance() {
        return instance;
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
