/*
 * Sets the icon-font typeface on this TextView from its XML attributes while it is inflated, so
 * layouts need no code to pick the font.
 */
package com.lanbevo.lanrelor.rubikui.fonts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbevo.lanrelor.rubikui.fonts.TypefaceManager;

/**
 * A TextView whose text is icon-font glyphs, drawn in the font its app_font_x attribute names.
 */
public class FontImage extends TextView {

    public FontImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceManager.applyFont(this, context, attrs, 0);
    }
}
