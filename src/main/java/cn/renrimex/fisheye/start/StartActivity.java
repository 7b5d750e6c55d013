/*
 * Splash screen: the base activity inflates activity_start and binds the image view, and initView
 * fills it with the theme's splash image. The presenter from createStartPresenter is started in
 * onStart and stopped in onStop. When the presenter calls jumpToHome, the activity launches the
 * themed home screen and finishes.
 */
package cn.renrimex.fisheye.start;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.base.BaseContract;
import cn.renrimex.fisheye.base.BaseViewActivity;
import cn.renrimex.fisheye.util.config.ThemeManager;

public class StartActivity extends BaseViewActivity implements StartContract.StartView {

    private static final String TAG = StartActivity.class.getSimpleName();

    @BindView(R.id.imageView)
    ImageView image;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((StartContract.StartPresenter) presenter).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((StartContract.StartPresenter) presenter).stop();
    }

    @Override
    protected void initView() {
        image.setImageResource(ThemeManager.getInstance().getSplashImageRes());
        // CENTER_CROP fills the view and may cut off edges; for the KKMIAO app type, FIT_CENTER
        // keeps the whole splash image visible.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (ThemeManager.getAppType() == ThemeManager.AppType.APP_TYPE_KKMIAO) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return createStartPresenter();
    }

    /**
     * createPresenter goes through this method, so a subclass can supply its own StartPresenter.
     */
    protected StartContract.StartPresenter createStartPresenter() {
        return new StartPresenterImpl(this);
    }

    @Override
    public void jumpToHome() {
        ThemeManager.getInstance().launchHome(this);
        // finish removes the splash from the back stack, so Back from home does not return here.
        finish();
    }
}
