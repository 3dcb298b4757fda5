/*
 * Converts server color lists and color resources into Android color ints or lowercase hex
 * strings.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

public class ColorParser {
    public static Integer parseColor(List<Integer> serverColor) {
        if(EmptyUtils.isEmptyCollection(serverColor)) {
            return null;
        }
        // The list is read as red, green, blue and an alpha percentage, so it needs at least four
        // entries; alpha 50 gives 50 × 0.01 × 255 = 127.5, cast down to 127.
        float alpha = serverColor.get(3) * 0.01F * 255F;
        return Color.argb((int)alpha, serverColor.get(0), serverColor.get(1), serverColor.get(2));
    }

    public static int getColor(Context context, int colorId) {
        return androidx.core.content.ContextCompat.getColor(context, colorId);
    }

    public static String getHexColor(Context context, int colorId) {
        // The hex string is zero-padded to 6 digits, so 0x00FF00 gives "00ff00" and the hash form
        // always has 6 digits.
        int color = androidx.core.content.ContextCompat.getColor(context, colorId) & 0x00FFFFFF; //アルファ値を除いたRGBのみ
        return String.format("%06x", color);
    }

    public static String getHexColorWithHash(Context context, int colorId) {
        // A resource color 0xFF336699 yields "#336699".
        return "#" + getHexColor(context, colorId);
    }
}
