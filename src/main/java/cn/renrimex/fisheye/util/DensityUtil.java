/*
 * Converts sp text sizes to pixels with the display's scaled density.
 */
package cn.renrimex.fisheye.util;

import android.content.Context;

public class DensityUtil {

    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 14sp at 1.75 is 24.5, which
        // gives 25.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
