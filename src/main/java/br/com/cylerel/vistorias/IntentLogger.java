package br.com.cylerel.vistorias;

import android.content.Intent;
import android.os.BaseBundle;

import app.core.AppLogger;

import java.util.Iterator;
import java.util.Set;

public class IntentLogger {
    /**
     * intent must not be null. Each extra is logged on its own line between start and end markers,
     * by its key only, without its value.
     */
    public static void logIntentExtras(Intent intent){
        BaseBundle bundle = intent.getExtras();
        if (bundle == null){
            AppLogger.logDebug("NK", "Bundle is null for intent " + intent);
        }else {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            AppLogger.logDebug("NK", "Intent " + intent + " start");
            while (it.hasNext()) {
                String key = it.next();
                // Extras are logged at error level, while the markers around them use debug.
                AppLogger.logError("NK", "[" + key + "]");
            }
           AppLogger.logDebug("NK", "Intent " + intent + " end");
        }
    }
}
