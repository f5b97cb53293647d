package br.com.cylerel.vistorias.common.exceptions;

import app.inspection.Photo;

/**
 * The file of a photo is missing; the message names its path.
 */
public class PhotoFileNotFoundException extends InspectionFileNotFoundException {

    public PhotoFileNotFoundException(Photo photo) {
        this(photo, null);
    }

    public PhotoFileNotFoundException(Photo photo, Exception exception) {
        super(photo.getFilePath(), exception);
    }
}
