/*
 * Replaces the button image of a RadioButton with a Fonts glyph drawable when its XML sets the
 * font attribute. The constructors that take attributes use the ttf_radio string as the glyph text
 * together with the XML colors and size; the plain constructor keeps the stock button.
 */
package com.lanbevo.lanrelor.rubikui.fonts.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanbevo.lanrelor.rubikui.R;
import com.lanbevo.lanrelor.rubikui.fonts.Fonts;

public class FontRadiobox extends RadioButton {
    public FontRadiobox(Context context) {
        super(context);
    }

    public FontRadiobox(Context context, AttributeSet set) {
        super(context, set);
        initFromAttributes(context, set, 0);
    }

    public FontRadiobox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initFromAttributes(context, attributeSet, defStyle);
    }

    private void initFromAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // No default style attribute or resource is used, so only values given in the XML apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FontImage, 0, 0);
        try {
            String fontName = a.getString(R.styleable.FontImage_app_font_x);
            if (fontName != null) {
                Fonts glyph = new Fonts(context, context.getString(R.string.ttf_radio), fontName);
                // Checked color defaults to black and unchecked to white; both states share the
                // size attribute, 40 pixels when it is absent.
                glyph.setCheckedStyle(a.getColor(R.styleable.FontImage_checked, getResources().getColor(android.R.color.black)),a.getDimensionPixelSize(R.styleable.FontImage_size, 40));
                glyph.setUncheckedStyle(a.getColor(R.styleable.FontImage_uncheck, getResources().getColor(android.R.color.white)),a.getDimensionPixelSize(R.styleable.FontImage_size, 40));
                // Set only when a font name was given, so the stock radio button stays otherwise.
                setButtonDrawable(glyph);
            }
        } finally {
            // Recycled in finally even when glyph creation throws.
            a.recycle();
        }
    }
}
