/*
 * Butter Knife binding for StartActivity: the constructor finds imageView in the source view and
 * stores it in the activity's image field, and unbind clears it after the base unbind.
 */
package cn.renrimex.fisheye.start;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;
import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.base.BaseViewActivity_ViewBinding;

public class StartActivity_ViewBinding<T extends StartActivity> extends BaseViewActivity_ViewBinding<T> {

    public StartActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.image = Utils.findRequiredViewAsType(source,
                R.id.imageView, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, which may clear this.target.
        T target = this.target;
        super.unbind();
        target.image = null;
    }

}
