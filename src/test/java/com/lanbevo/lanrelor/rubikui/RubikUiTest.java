/*
 * Checks the UI library's icon-font widgets, its header view and its preference helpers, all
 * inside one Robolectric activity. Native graphics mode makes drawing real, so shows() can render
 * a drawable into a bitmap and look for an exact pixel colour. The icon views are built from an
 * attribute set naming the font asset, a red checked colour, a blue unchecked colour and a size,
 * and the test compares pixel colours before and after setChecked. The preference test relies on
 * Robolectric giving each test fresh storage, so keys start out missing.
 */
package com.lanbevo.lanrelor.rubikui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanbevo.lanrelor.rubikui.fonts.Fonts;
import com.lanbevo.lanrelor.rubikui.fonts.TypefaceManager;
import com.lanbevo.lanrelor.rubikui.fonts.ui.FontCheckbox;
import com.lanbevo.lanrelor.rubikui.fonts.ui.FontImage;
import com.lanbevo.lanrelor.rubikui.fonts.ui.FontRadiobox;
import com.lanbevo.lanrelor.rubikui.utils.SharePreferenceUtils;
import com.lanbevo.lanrelor.rubikui.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RubikUiTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AttributeSet iconFont() {
        // The attributes a layout would give: the font asset name, the colours for the checked and
        // unchecked states, and a 40px size that matches the 40x40 canvas in shows().
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.app_font_x, "iconfont.ttf")
                .addAttribute(R.attr.checked, "#FF0000")
                .addAttribute(R.attr.uncheck, "#0000FF")
                .addAttribute(R.attr.size, "40px").build();
    }

    /**
     * Uses an exact ARGB match, so anti-aliased edge pixels never count; the glyph needs at least
     * one fully coloured pixel among the 1600 scanned.
     */
    private static boolean shows(Drawable drawable, int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, since a drawable's default bounds are empty and it
        // would draw nothing.
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void iconFontViewsUseTheFontAndDrawTheGlyphInTheStateColour() {
        Typeface icons = TypefaceManager.getTypeface(activity, "iconfont.ttf");
        assertNotNull(icons);
        // assertSame means TypefaceManager must return the same cached Typeface for the same asset
        // name.
        assertSame(icons, new FontImage(activity, iconFont()).getTypeface());

        for (CompoundButton button : new CompoundButton[]{new FontCheckbox(activity, iconFont()),
                new FontRadiobox(activity, iconFont())}) {
            Drawable glyph = button.getButtonDrawable();
            // The button drawable is a Fonts instance, which is what draws the glyph in the state
            // colour.
            assertTrue(glyph instanceof Fonts);
            assertTrue(shows(glyph, Color.BLUE));
            button.setChecked(true);
            assertTrue(shows(glyph, Color.RED));
            // Checking must replace blue with red, not draw red beside blue.
            assertFalse(shows(glyph, Color.BLUE));
        }
    }

    @Test
    public void headerSetsTheTitleAndItsBackButtonClosesTheScreen() {
        // HeaderView finds its views in the activity's content, so the layout has to be set first.
        activity.setContentView(R.layout.layout_header);
        new HeaderView(activity).setTitle("消息").setBackEnabled(true);
        assertEquals("消息", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        activity.findViewById(R.id.header_back).performClick();
        // The back button finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferencesRoundTripAndReadMissingValuesAsFalseOrEmpty() {
        // These reads happen before any write: a missing boolean reads as false and a missing
        // string as "", not null.
        assertFalse(SharePreferenceUtils.getBoolean(activity, "login"));
        assertEquals("", SharePreferenceUtils.getString(activity, "phone"));
        SharePreferenceUtils.putBoolean(activity, "login", true);
        SharePreferenceUtils.putString(activity, "phone", "13800000000");
        assertTrue(SharePreferenceUtils.getBoolean(activity, "login"));
        assertEquals("13800000000", SharePreferenceUtils.getString(activity, "phone"));
    }
}
