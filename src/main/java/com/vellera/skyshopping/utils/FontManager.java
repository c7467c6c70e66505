/*
 * Caches asset typefaces by path and applies one typeface to the TextViews of a view tree.
 * getTypeface creates each font once and returns that same instance on later calls.
 * markAsIconContainer walks groups recursively and sets the typeface on every TextView leaf,
 * buttons and edit fields included.
 */
package com.vellera.skyshopping.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads asset fonts once and applies a typeface to every TextView inside a view tree.
 */
public class FontManager {

    /**
     * Shared by all callers and threads; it is only read or written inside the synchronized block
     * in getTypeface.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String assetPath) {
        // Locking across both the lookup and the creation stops two threads from each creating a
        // font for the same path.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static void markAsIconContainer(View v, Typeface typeface) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
