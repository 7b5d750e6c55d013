/*
 * Times the splash on the main looper: start posts one delayed jump, and stop removes it.
 */
package cn.renrimex.fisheye.start;

import android.os.Handler;
import android.os.Looper;

import cn.renrimex.fisheye.base.BasePresenterImpl;

public class StartPresenterImpl extends BasePresenterImpl<StartContract.StartView> implements
        StartContract.StartPresenter {

    private static final long SPLASH_TIME = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable lets stop's removeCallbacks match what start posted; two starts queue
     * two jumps, and stop removes both.
     */
    private final Runnable jump = new Runnable() {
        @Override
        public void run() {
            view.jumpToHome();
        }
    };

    public StartPresenterImpl(StartContract.StartView view) {
        super(view);
    }

    @Override
    public void start() {
        handler.postDelayed(jump, SPLASH_TIME);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(jump);
    }
}
