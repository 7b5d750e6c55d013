/*
 * Checks the custom views. A BottomItem built from attributes or from defaults must show the right
 * icon, label, text color, icon tint and text size; it must recolor on selection and take a new
 * icon and text. The settings layout must hold MySpinner views whose adapters use the dropdown row
 * layout. Every view is built with a context themed by the app theme. The checks read an icon's
 * source resource through Robolectric shadows and its tint through reflection.
 */
package cn.renrimex.fisheye.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.renrimex.fisheye.VGStar.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Wrapping the application in the app theme lets themed attributes in the inflated layouts
     * resolve as they would inside an activity.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Reads the tint from the drawable's constant state through the private field mTint. It
     * therefore works only where that field exists and holds a ColorStateList; a drawable with no
     * tint makes getDefaultColor throw a NullPointerException.
     */
    private static int tint(ImageView icon) {
        Drawable.ConstantState state = icon.getDrawable().getConstantState();
        return ((ColorStateList) ReflectionHelpers.getField(state, "mTint")).getDefaultColor();
    }

    /**
     * Asserts five things in turn: the icon's resource, the label text, the text color, an icon
     * tint equal to that text color, and the text size in pixels with zero tolerance.
     */
    private static void assertShows(BottomItem item, int iconRes, String text, int color, float size) {
        ImageView icon = item.findViewById(R.id.iv_bottom);
        TextView label = item.findViewById(R.id.tv_bottom);
        assertEquals(iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(text, label.getText().toString());
        assertEquals(color, label.getCurrentTextColor());
        assertEquals(color, tint(icon));
        assertEquals(size, label.getTextSize(), 0);
    }

    @Test
    public void bottomItemShowsTheIconAndLabelOfItsAttributes() {
        // The attribute ids come from the fisheye package's R, while drawables and view ids come
        // from VGStar's R. The values are raw strings that BottomItem has to parse, such as 20px
        // for the size and a drawable reference for the icon.
        BottomItem item = new BottomItem(context, Robolectric.buildAttributeSet()
                .addAttribute(cn.renrimex.fisheye.R.attr.itemText, "Photos")
                .addAttribute(cn.renrimex.fisheye.R.attr.itemColor, "#ffff0000")
                .addAttribute(cn.renrimex.fisheye.R.attr.itemSize, "20px")
                .addAttribute(cn.renrimex.fisheye.R.attr.itemIcon, "@drawable/splash")
                .build());
        // 20px gives a text size of exactly 20 pixels whatever the density, so no conversion is
        // needed in the expected value.
        assertShows(item, R.drawable.splash, "Photos", 0xffff0000, 20);
    }

    @Test
    public void bottomItemWithoutAttributesFallsBackAndTakesNewIconAndText() {
        BottomItem item = new BottomItem(context);
        // The default size is 12sp, which is expected rounded to whole pixels. At a scaled density
        // of 1.5 this is 18; at 1.33 it is 15.96, which rounds to 16.
        float twelveSp = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        int color = ContextCompat.getColor(context, R.color.main_bottom_item_color);
        // With no attributes the item is expected to show the main_file_photo icon, an empty label
        // and the normal bottom-item color.
        assertShows(item, R.drawable.main_file_photo, "", color, Math.round(twelveSp));

        item.setImageResource(R.drawable.splash);
        item.setText(R.string.app_name);
        ImageView icon = item.findViewById(R.id.iv_bottom);
        assertEquals(R.drawable.splash, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(R.string.app_name), ((TextView) item.findViewById(R.id.tv_bottom)).getText().toString());
    }

    @Test
    public void bottomItemSelectTintsIconAndLabel() {
        BottomItem item = new BottomItem(context);
        // Selecting must recolor both the label and the icon tint, and deselecting must restore
        // the normal color, so both directions are checked.
        item.setSelect(true);
        int selected = ContextCompat.getColor(context, R.color.main_bottom_item_color_select);
        assertEquals(selected, ((TextView) item.findViewById(R.id.tv_bottom)).getCurrentTextColor());
        assertEquals(selected, tint((ImageView) item.findViewById(R.id.iv_bottom)));
        item.setSelect(false);
        int normal = ContextCompat.getColor(context, R.color.main_bottom_item_color);
        assertEquals(normal, ((TextView) item.findViewById(R.id.tv_bottom)).getCurrentTextColor());
        assertEquals(normal, tint((ImageView) item.findViewById(R.id.iv_bottom)));
    }

    @Test
    public void settingsSpinnersAreMySpinnersShowingTheirEntriesWithTheDropdownLayout() {
        // Inflating with a null root runs no activity code, so each spinner must already carry its
        // adapter straight after inflation.
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_setting, null);
        int[] ids = {R.id.sp_bitrate, R.id.sp_aecomp, R.id.sp_flip, R.id.sp_remote_record_file_duration,
                R.id.sp_remote_record_channel, R.id.sp_remote_record_mode, R.id.sp_impact_sensitivity};
        for (int id : ids) {
            View view = layout.findViewById(id);
            assertTrue(view instanceof MySpinner);
            MySpinner spinner = (MySpinner) view;
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) spinner.getAdapter();
            // mDropDownResource is the ArrayAdapter's private field for the dropdown row layout;
            // reading it by reflection ties the test to that field name.
            assertEquals(R.layout.spinner_dropdown_item, (int) ReflectionHelpers.getField(adapter, "mDropDownResource"));
            // Position 1 requires every adapter to hold at least two entries. The row is inflated
            // with no view to reuse and must be a TextView showing that entry's text.
            TextView row = (TextView) adapter.getDropDownView(1, null, spinner);
            assertEquals(adapter.getItem(1).toString(), row.getText().toString());
        }
    }
}
