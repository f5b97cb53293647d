/*
 * Int constants aliasing the R.string ids of the signature screens, under names that often differ
 * from the resource names.
 */
package br.com.cylerel.vistorias.signature;

/**
 * Texts of the signature screens and notifications (res/values/strings_signature.xml).
 */
public final class SignatureStrings {
    /**
     * notificationTitle holds the envelope upload title, while uploadNotificationTitle holds the
     * plain upload title, which the names don't show.
     */
    public static final int notificationTitle = R.string.signature_envelope_upload_title;
    public static final int uploadNotificationTitle = R.string.signature_upload_title;
    public static final int syncTitle = R.string.signature_sync_title;
    public static final int envelopeNotFound = R.string.signature_envelope_not_found;
    public static final int loadError = R.string.signature_load_error;
    public static final int chooseSigneeTitle = R.string.signature_choose_signee;
    public static final int fieldErrorMessage = R.string.signature_field_error;
    public static final int deleteLabel = R.string.signature_delete;
    /**
     * deleteMessage holds signature_delete_photo, the photo deletion text.
     */
    public static final int deleteMessage = R.string.signature_delete_photo;
    public static final int cancelLabel = R.string.signature_cancel;
    public static final int watermark = R.string.signature_watermark;
    public static final int photoNotTaken = R.string.signature_photo_not_taken;
    /**
     * The camera errors come as title and message pairs. cameraNotAvailableMessage holds
     * signature_camera_not_available, whose id has no _message part.
     */
    public static final int cameraNotAvailableTitle = R.string.signature_camera_not_available_title;
    public static final int cameraNotAvailableMessage = R.string.signature_camera_not_available;
    public static final int cameraErrorTitle = R.string.signature_camera_error_title;
    public static final int cameraErrorMessage = R.string.signature_camera_error;
    public static final int exit = R.string.signature_exit;
    public static final int useDefaultCamera = R.string.signature_use_default_camera;
}
