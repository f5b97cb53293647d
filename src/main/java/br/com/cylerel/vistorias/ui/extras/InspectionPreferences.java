/*
 * Static helpers over the "global_preferences" store that keep the current inspection colour and a
 * details-order flag. The colour is cached in a static field. getCurrentColor reads storage only
 * while the cache is 0. setCurrentColor resolves a type's colour resource and writes it only when
 * it differs from the cache. The details order is stored as the int 1 for reversed and 0
 * otherwise.
 */
package br.com.cylerel.vistorias.ui.extras;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;

public class InspectionPreferences {
    /**
     * 0 means not loaded yet; a stored colour equal to 0 (fully transparent) would therefore be
     * re-read from storage on every call.
     */
    private static int cachedColor;

    public static int getCurrentColor(Context context) {
        if (cachedColor == 0x0) {
            final SharedPreferences sp = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
            // Falls back to the gray resource when no colour was ever saved.
            InspectionPreferences.cachedColor = sp.getInt("CURRENT_INSPECTION_COLOR_KEY", context.getResources().getColor(R.color.cb_gray_color));
        }
        return InspectionPreferences.cachedColor;
    }

    public static boolean isDetailsReversed(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
        int status = sp.getInt("DETAILS_ORDER_KEY", 0);
        // Only the value 1 counts as reversed; 0 or any other stored value reads as false.
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static void setColorForInspection(Context context, Inspection inspection) {
        // A null inspection leaves both the cached and the stored colour unchanged.
        if (inspection != null) {
            InspectionPreferences.setCurrentColor(context, inspection.getInspectionType());
        }
    }

    public static void setCurrentColor(Context context, InspectionType type) {
        // type.getColor() supplies a colour resource id; a null type resolves to the gray
        // resource.
        final int color = context.getResources().getColor(type != null ? type.getColor() : R.color.cb_gray_color);
        // Skips the disk write when the colour is unchanged, for example when the same inspection
        // type is set twice.
        if (color != InspectionPreferences.cachedColor) {
            InspectionPreferences.cachedColor = color;
            context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE).edit().putInt("CURRENT_INSPECTION_COLOR_KEY", InspectionPreferences.cachedColor).apply();
        }
    }

    public static void setDetailsReversed(Context context, boolean reversed) {
        final SharedPreferences sp = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
        if (reversed) {
            sp.edit().putInt("DETAILS_ORDER_KEY", 1).apply();
        } else {
            sp.edit().putInt("DETAILS_ORDER_KEY", 0).apply();
        }
    }

}
