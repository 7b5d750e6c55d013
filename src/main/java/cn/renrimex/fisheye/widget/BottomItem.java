/*
 * Bottom navigation item made of an icon and a label, inflated from main_bottom_item into this
 * layout. It reads text, size, color and icon from XML attributes, with defaults, and tints icon
 * and label with one color. setSelect switches that color between the selected and normal colors.
 */
package cn.renrimex.fisheye.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.util.DensityUtil;

public class BottomItem extends LinearLayout {

    private ImageView icon;

    private TextView label;

    private boolean selected = false;

    public BottomItem(Context context) {
        super(context);
        init(context, null);
    }

    public BottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setSelect(boolean select){
        selected = select;
        // For example, setSelect(true) uses main_bottom_item_color_select and setSelect(false)
        // uses main_bottom_item_color, for both label and icon.
        int textColor = select ?
                ContextCompat.getColor(getContext(), R.color.main_bottom_item_color_select) : ContextCompat.getColor(getContext(), R.color.main_bottom_item_color);
        setColor(textColor);
    }

    public void setColor(int color) {
        // The tint goes on the current drawable only, so after setImageResource the icon needs
        // setColor or setSelect again to be tinted.
        DrawableCompat.setTint(icon.getDrawable(), color);
        label.setTextColor(color);
    }

    public void setImageResource(int resid) {
        icon.setImageResource(resid);
    }

    public void setText(int resid) {
        label.setText(resid);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this finds iv_bottom and tv_bottom.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_item, this, true);
        icon = findViewById(R.id.iv_bottom);
        label = findViewById(R.id.tv_bottom);
        // The styleable comes from cn.renrimex.fisheye.R, while other resources use the VGStar R.
        // With null attrs, as from the one-argument constructor, every lookup below returns its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, cn.renrimex.fisheye.R.styleable.BottomItem);
        String labelText = a.getString(cn.renrimex.fisheye.R.styleable.BottomItem_itemText);
        // The default is 12sp already converted to pixels, so the text size is set in
        // COMPLEX_UNIT_PX below to avoid scaling it twice.
        float labelSize = a.getDimensionPixelSize(cn.renrimex.fisheye.R.styleable.BottomItem_itemSize,
                DensityUtil.sp2px(context, 12.0F));
        int labelColor = a.getColor(cn.renrimex.fisheye.R.styleable.BottomItem_itemColor,
                ContextCompat.getColor(context, R.color.main_bottom_item_color));
        int iconRes = a.getResourceId(cn.renrimex.fisheye.R.styleable.BottomItem_itemIcon, R.drawable.main_file_photo);
        a.recycle();

        label.setTextColor(labelColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        label.setText(labelText);
        icon.setImageResource(iconRes);
        // setColor sets the label color again and also tints the icon with it.
        setColor(labelColor);
    }
}
