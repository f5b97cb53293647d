package br.com.cylerel.vistorias.common.exceptions;

import android.content.Context;

import br.com.cylerel.vistorias.database.model.DamageVideo;

/**
 * The file of a damage video is missing; the message names its path.
 */
public class DamageVideoFileNotFoundException extends InspectionFileNotFoundException {

    public DamageVideoFileNotFoundException(Context context, DamageVideo video, Exception exception) {
        super(video.getFilePath(), exception);
    }
}
