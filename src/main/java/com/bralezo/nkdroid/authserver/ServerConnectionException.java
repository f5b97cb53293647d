package com.bralezo.nkdroid.authserver;

import android.content.Context;

import util.ConnectivityChecker;

/**
 * Denotes a problem contacting the server.
 */
public class ServerConnectionException extends Exception {
    /**
     * Determines if the device is connected to a network.
     */
    public boolean isInternetConnected(Context ctx) {
        // Evaluated when called, not when thrown, so it reports the current connectivity.
        return ConnectivityChecker.isConnected(ctx);
    }
}
