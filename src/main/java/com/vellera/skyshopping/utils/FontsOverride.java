package com.vellera.skyshopping.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts (DEFAULT, SERIF, ...) with a font from the
 * assets, so views that use that family draw with the asset font.
 */
public class FontsOverride {

    private static final String TAG = "FontsOverride";

    /**
     * The field name must be a static field declared on Typeface itself, such as "SERIF";
     * set(null, ...) writes a static field. Any failure, such as a missing asset or an unknown
     * name, is only logged, and the field keeps its old font.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
                                      String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e(TAG, "could not set " + staticTypefaceFieldName + " to " + fontAssetName, e);
        }
    }
}
