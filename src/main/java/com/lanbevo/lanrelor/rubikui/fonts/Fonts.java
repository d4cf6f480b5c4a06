/*
 * Stateful drawable that draws one icon-font string centred in its bounds. It switches between two
 * colour-and-size pairs whenever the view's checked state changes. Both pairs start at 0 until
 * their setters run, so the glyph is drawn at size 0 and transparent before that.
 */
package com.lanbevo.lanrelor.rubikui.fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon-font glyph as a check box or radio button: in the checked colour and size while
 * the view is checked, else in the unchecked ones.
 */
public class Fonts extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkedColor;
    private int checkedSize;
    private int uncheckedColor;
    private int uncheckedSize;
    private boolean checked;

    public Fonts(Context context, String text, String fontName) {
        this.text = text;
        paint.setTypeface(TypefaceManager.getTypeface(context, fontName));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCheckedStyle(int color, int size) {
        checkedColor = color;
        checkedSize = size;
        invalidateSelf();
    }

    public void setUncheckedStyle(int color, int size) {
        uncheckedColor = color;
        uncheckedSize = size;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its drawable state, which onStateChange relies on.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The view counts as checked if any entry of state is state_checked; an unchecked view
        // simply lacks that entry.
        boolean nowChecked = false;
        for (int s : state) {
            nowChecked |= s == android.R.attr.state_checked;
        }
        if (nowChecked == checked) {
            // No change returns false, so the view skips a redraw.
            return false;
        }
        checked = nowChecked;
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // The larger of the two sizes, so the drawable's measured size does not jump when the
        // checked state flips.
        return Math.max(checkedSize, uncheckedSize);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.max(checkedSize, uncheckedSize);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(checked ? checkedColor : uncheckedColor);
        paint.setTextSize(checked ? checkedSize : uncheckedSize);
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifting the baseline centres the glyph vertically, because ascent is negative. With
        // ascent -30 and descent 8, the baseline sits 11 px below the centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
