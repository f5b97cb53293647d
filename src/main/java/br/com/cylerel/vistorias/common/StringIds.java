package br.com.cylerel.vistorias.common;

/**
 * String resources the background sync shows.
 */
public final class StringIds {
    public static final int notificationTitle = R.string.files_sync_notification_title;
}
