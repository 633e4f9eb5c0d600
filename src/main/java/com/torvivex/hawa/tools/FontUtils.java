/*
 * Loads fonts/Gravity-Bold.ttf from the app assets on first use and caches it in a static field.
 * It is applied to a TextView, or by reflection to the Typeface.SERIF static, so text asking for
 * the serif family gets this font.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.reflect.Field;

public class FontUtils {
    
    private static Typeface cachedTypeface;

    public static void applyTypeface(Context context, TextView textView) {
        Typeface typeface = loadTypeface(context);
        textView.setTypeface(typeface);
    }

    public static void overrideSystemSerifFont(Context context) {
        try {
            Field serifFont = Typeface.class.getDeclaredField("SERIF");
            serifFont.setAccessible(true);
            serifFont.set(null, loadTypeface(context));
        } catch (Exception e) {
            // Any failure of the reflective write is printed and ignored, leaving SERIF as it was.
            e.printStackTrace();
        }
    }

    public static Typeface loadTypeface(Context context) {
        if (cachedTypeface == null) {
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gravity-Bold.ttf");
        }
        return cachedTypeface;
    }
}
