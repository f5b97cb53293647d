package br.com.cylerel.vistorias.common.exceptions;

import android.content.Context;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

import br.com.cylerel.vistorias.database.model.DamageVideo;

/**
 * Wraps the cause with a localized message naming the damage video's file path. Building one also writes
 * an error log entry.
 */
public class DamageVideoFileNotFoundException extends InspectionFileNotFoundException {

    public final DamageVideo damageVideo;
    private final String message;

    public DamageVideoFileNotFoundException(Context context, DamageVideo damageVideo, Exception exception) {
        super(exception);
        this.damageVideo = damageVideo;
        AppLogger.logError("NK-PhotoNotFound", "Damage video not found: " + damageVideo.getFilePath());
        this.message = StringResources.string(R.string.inspection_file_not_found_format, damageVideo.getFilePath());
    }

    @Override
    public String getLocalizedMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
