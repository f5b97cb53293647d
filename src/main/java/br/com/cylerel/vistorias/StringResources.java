/*
 * Gives static access to string resources through one shared Context set by setContext. Until a
 * non-null context is set, both lookups return an empty string instead of throwing.
 */
package br.com.cylerel.vistorias;

import android.content.Context;

public class StringResources {
    private static Context appContext;

    public static String quantityString(int id,int quantity, Object... formatArgs){
        Context context = appContext;
        if(context!=null){
            return context.getResources().getQuantityString(id, quantity, formatArgs);
        }
        return "";
    }

    public static String string(int id, Object... formatArgs){
        Context context = appContext;
        if(context!=null){
            return context.getString(id, formatArgs);
        }
        return "";
    }

    public static void setContext(Context context){
        appContext = context;
    }
}
