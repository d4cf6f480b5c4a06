/*
 * Loads TextView typefaces by name from the app's assets "fonts/" folder and keeps one result per
 * name in a shared static cache. applyFont reads the font name from a view's XML attributes, asks
 * getTypeface for it, and sets the typeface only when loading succeeded. getTypeface answers from
 * the cache when it can and otherwise defers to the synchronized loadTypeface, so concurrent first
 * requests for one name create the typeface once.
 */
package com.lanbevo.lanrelor.rubikui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.lanbevo.lanrelor.rubikui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TypefaceManager
{
    private static final String LOG_TAG = "ProgressTypefaceManager";

    /**
     * Keys are font names exactly as given in XML, so "a.ttf" is loaded from the asset
     * "fonts/a.ttf"; a key may map to null after a failed load.
     */
    public static Map<String, Typeface> typefaceCache = Collections.synchronizedMap(new HashMap<String, Typeface>());

    /**
     * Lookup takes only the map's own lock. A miss falls through to the synchronized loader, which
     * checks the cache again.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        if (typefaceCache.containsKey(fontName)) {
            return typefaceCache.get(fontName);
        } else {
            return loadTypeface(context, fontName);
        }
    }

    // Failed loads are cached as null so they are not retried
    private static synchronized Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface = null;
        if (typefaceCache.containsKey(fontName)) {
            return typefaceCache.get(fontName);
        } else {
            try {
                String fontPath = "fonts/" + fontName;
                // createFromAsset reports a missing or unreadable asset with a RuntimeException,
                // which leaves typeface null here.
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Failed to load typeface.");
            }
            typefaceCache.put(fontName, typeface);
            return typeface;
        }
    }

    public static void applyFont(TextView textView, Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor nothing is loaded, so the view keeps its default typeface.
        if (!textView.isInEditMode()) {
            if (attrs != null)
            {
                // Default style attribute and resource are both 0, so only attributes given in the
                // XML are resolved.
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontImage, 0, 0);
                try {
                    String fontName = typedArray.getString(R.styleable.FontImage_app_font_x);
                    if (fontName != null) {
                        Typeface typeface = TypefaceManager.getTypeface(context, fontName);

                        if (typeface != null) {
                            textView.setTypeface(typeface);
                        }
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even if the font lookup throws.
                    typedArray.recycle();
                }
            }
        }
    }
}
