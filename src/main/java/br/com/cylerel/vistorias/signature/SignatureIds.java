/*
 * Int constants aliasing four drawable ids under short names, e.g. divider for
 * signature_list_divider.
 */
package br.com.cylerel.vistorias.signature;

/**
 * Drawables of the signature screens and notifications.
 */
public final class SignatureIds {
    public static final int notificationIcon = R.drawable.ic_signature_notification;
    public static final int divider = R.drawable.signature_list_divider;
    public static final int iconSigned = R.drawable.ic_signature_signed;
    public static final int iconPending = R.drawable.ic_signature_pending;
}
