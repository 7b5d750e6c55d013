/*
 * Unbinder for BaseViewActivity that only remembers the bound activity and forgets it on unbind.
 */
package cn.renrimex.fisheye.base;

import android.view.View;

import butterknife.Unbinder;

/**
 * BaseViewActivity binds no views itself; it holds the target for the subclasses' bindings.
 */
public class BaseViewActivity_ViewBinding<T extends BaseViewActivity> implements Unbinder {
    protected T target;

    public BaseViewActivity_ViewBinding(T target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be cleared
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
