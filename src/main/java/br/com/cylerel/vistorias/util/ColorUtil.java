/*
 * Produces a lighter variant of a colour by scaling its HSV value component.
 */
package br.com.cylerel.vistorias.util;

import android.graphics.Color;

public class ColorUtil {

    public static int brightenColor(int color) {
        float background_color[] = new float[3];
        Color.colorToHSV(color, background_color);
        // The value rises by 20%, for example 0.5 becomes 0.6. HSVToColor pins results above 1 and
        // returns an opaque colour.
        background_color[2] = background_color[2] * 1.2f;
        return Color.HSVToColor(background_color);
    }


}
