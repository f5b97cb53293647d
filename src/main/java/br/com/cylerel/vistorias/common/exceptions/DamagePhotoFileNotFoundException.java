package br.com.cylerel.vistorias.common.exceptions;

import android.content.Context;

import br.com.cylerel.vistorias.database.model.DamagePhoto;

/**
 * The file of a damage photo is missing; the message names its path.
 */
public class DamagePhotoFileNotFoundException extends InspectionFileNotFoundException {

    public DamagePhotoFileNotFoundException(Context context, DamagePhoto photo) {
        this(context, photo, null);
    }

    public DamagePhotoFileNotFoundException(Context context, DamagePhoto photo, Exception exception) {
        super(photo.getFilePath(), exception);
    }
}
