/*
 * Applies one typeface to every TextView under a view group by walking the view tree recursively.
 */
package com.archiveinfotech.crashreport;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Utils {

    /**
     * The app's one typeface.
     */
    private static final Typeface APP_TYPEFACE = Typeface.SANS_SERIF;

    /**
     * Sets the app's typeface on every TextView in the tree below the group.
     */
    public static void setFontAllView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(APP_TYPEFACE);
            } else if (child instanceof ViewGroup) {
                // Recursion reaches groups nested at any depth, and views that are neither text
                // nor group are left unchanged.
                setFontAllView((ViewGroup) child);
            }
        }
    }
}
