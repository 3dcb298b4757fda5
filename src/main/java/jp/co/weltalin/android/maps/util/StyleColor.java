/*
 * Holds alpha, red, green and blue as separate ints and packs them with Android's Color. argb
 * keeps alpha, while rgb drops it and gives an opaque color. The constructor takes alpha first.
 */
package jp.co.weltalin.android.maps.util;

import android.graphics.Color;

public class StyleColor {
    private int _red;
    private int _green;
    private int _blue;
    private int _alpha;

    public StyleColor(int alpha, int red, int green, int blue) {
        _alpha = alpha;
        _red = red;
        _green = green;
        _blue = blue;
    }

    public int getRed() {
        return _red;
    }

    public int getGreen() {
        return _green;
    }

    public int getBlue() {
        return _blue;
    }

    public int getAlpha() {
        return _alpha;
    }

    public int argb() {
        return Color.argb(_alpha, _red, _green, _blue);
    }

    public int rgb() {
        return Color.rgb(_red, _green, _blue);
    }
}
