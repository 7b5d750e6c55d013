/*
 * Base activity for the screens: a subclass supplies the layout, the presenter and two setup
 * hooks. In return it gets toasts and the preference reads that presenters reach through BaseView.
 */
package cn.renrimex.fisheye.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * A subclass calls init() from onCreate: it sets the layout, binds the views, creates the
 * presenter, then runs initView and initData.
 */
public abstract class BaseViewActivity extends AppCompatActivity implements BaseContract.BaseView {

    protected BaseContract.BasePresenter presenter;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract BaseContract.BasePresenter createPresenter();

    protected void init() {
        // The layout has to be set before ButterKnife.bind, which looks the views up in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The presenter is created before initView and initData so both can already call it;
        // SettingActivity starts its load from initData.
        presenter = createPresenter();
        initView();
        initData();
    }

    @Override
    public void showMessage(int resId) {
        FisheyeApplication.showToast(getString(resId));
    }

    @Override
    public SharedPreferences getPreferences() {
        // Every call opens the same private file, so the int and boolean getters read what was
        // written through getPreferences.
        return getSharedPreferences("Fisheye_sp", Context.MODE_PRIVATE);
    }

    @Override
    public int getIntPreference(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    @Override
    public boolean getBooleanPreference(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
