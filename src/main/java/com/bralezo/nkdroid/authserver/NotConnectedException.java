package com.bralezo.nkdroid.authserver;

/**
 * Thrown by the authorization handler if {@link com.bralezo.nkdroid.authserver.AuthServer#getDevicePass(android.content.Context)}
 * is called and a network connection isn't available and, thus, the actual device pass could not be fetched.
 */
public class NotConnectedException extends Exception {
}
