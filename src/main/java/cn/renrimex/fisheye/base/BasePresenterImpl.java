/*
 * Keeps the view a presenter was built with, so subclasses call back into it through the protected
 * field.
 */
package cn.renrimex.fisheye.base;

public class BasePresenterImpl<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    protected V view;

    public BasePresenterImpl(V view) {
        this.view = view;
    }
}
