package br.com.cylerel.vistorias.common;

/**
 * Drawable resources of the notifications.
 */
public final class DrawableIds {
    public static final int notificationIcon = R.drawable.ic_notification;
}
