/*
 * Replaces the button image of a CheckBox with a Fonts glyph drawable when its XML sets the font
 * attribute. The two constructors that take attributes read the glyph text from the ttf_check
 * string, a checked and an unchecked color and one size, then install the drawable. The plain
 * constructor keeps the stock button.
 */
package com.lanbevo.lanrelor.rubikui.fonts.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lanbevo.lanrelor.rubikui.R;
import com.lanbevo.lanrelor.rubikui.fonts.Fonts;

public class FontCheckbox extends CheckBox {
    public FontCheckbox(Context context) {
        super(context);
    }

    public FontCheckbox(Context context, AttributeSet set) {
        super(context, set);
        initFromAttributes(context, set, 0);
    }

    public FontCheckbox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initFromAttributes(context, attributeSet, defStyle);
    }

    private void initFromAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // No default style attribute or resource is used, so only values given in the XML apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FontImage, 0, 0);
        try {
            String fontName = a.getString(R.styleable.FontImage_app_font_x);
            if (fontName != null) {
                Fonts glyph = new Fonts(context, context.getString(R.string.ttf_check), fontName);
                // A missing checked color gives black and a missing unchecked color gives white;
                // both states use the same size attribute, 36 pixels when it is absent.
                glyph.setCheckedStyle(a.getColor(R.styleable.FontImage_checked, getResources().getColor(android.R.color.black)),
                        a.getDimensionPixelSize(R.styleable.FontImage_size, 36));
                glyph.setUncheckedStyle(a.getColor(R.styleable.FontImage_uncheck, getResources().getColor(android.R.color.white)),
                        a.getDimensionPixelSize(R.styleable.FontImage_size, 36));
                // Runs only when a font name is set; otherwise the standard check button stays.
                setButtonDrawable(glyph);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even when building the glyph
            // throws.
            a.recycle();
        }
    }
}
