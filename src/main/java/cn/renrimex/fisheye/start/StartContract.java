/*
 * Contract for the splash screen: the presenter times the splash, and the view moves on to home
 * when told.
 */
package cn.renrimex.fisheye.start;

import cn.renrimex.fisheye.base.BaseContract;

public interface StartContract {
    interface StartPresenter extends BaseContract.BasePresenter<StartView> {
        /**
         * Starts the splash time; jumpToHome follows when it is up.
         */
        void start();

        /**
         * Cancels a splash time that is not up yet.
         */
        void stop();
    }

    interface StartView extends BaseContract.BaseView {
        void jumpToHome();
    }
}
