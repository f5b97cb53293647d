package br.com.cylerel.vistorias.common.exceptions;


import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

import app.inspection.Photo;

/**
 * Wraps the cause with a localized message naming the photo's file path. Building one also writes
 * an error log entry.
 */
public class PhotoFileNotFoundException extends InspectionFileNotFoundException {

    public final Photo photo;
    private final String message;

    public PhotoFileNotFoundException(Photo photo) {
        this(photo, null);
    }

    public PhotoFileNotFoundException(Photo photo, Exception exception) {
        super(exception);
        this.photo = photo;
        AppLogger.logError("NK-PhotoNotFound", "Photo not found: " + photo.getFilePath());
        this.message = StringResources.string(R.string.inspection_file_not_found_format, photo.getFilePath());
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
