package cn.renrimex.fisheye.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import cn.renrimex.fisheye.VGStar.R;

/**
 * AppCompatSpinner that, when an ArrayAdapter is already present at construction, gives its
 * drop-down rows the spinner_dropdown_item layout.
 */
public class MySpinner extends AppCompatSpinner {

    public MySpinner(Context context) {
        super(context);
        init();
    }

    public MySpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // This runs only from the constructors, so an adapter set later through setAdapter keeps
        // its own drop-down layout.
        ArrayAdapter myAdapter = (ArrayAdapter) this.getAdapter();
        if (myAdapter == null) return;
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
