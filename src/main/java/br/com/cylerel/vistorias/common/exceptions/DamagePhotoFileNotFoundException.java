package br.com.cylerel.vistorias.common.exceptions;

import android.content.Context;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

import br.com.cylerel.vistorias.database.model.DamagePhoto;

/**
 * Wraps the cause with a localized message naming the damage photo's file path. Building one also writes
 * an error log entry.
 */
public class DamagePhotoFileNotFoundException extends InspectionFileNotFoundException {

    public final DamagePhoto damagePhoto;
    private final String message;

    public DamagePhotoFileNotFoundException(Context context, DamagePhoto damagePhoto) {
        this(context, damagePhoto, null);
    }

    public DamagePhotoFileNotFoundException(Context context, DamagePhoto damagePhoto, Exception exception) {
        super(exception);
        this.damagePhoto = damagePhoto;
        AppLogger.logError("NK-PhotoNotFound", "Damage photo not found: " + damagePhoto.getFilePath());
        this.message = StringResources.string(R.string.inspection_file_not_found_format, damagePhoto.getFilePath());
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
