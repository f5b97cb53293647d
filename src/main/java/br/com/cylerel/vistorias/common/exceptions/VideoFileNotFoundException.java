package br.com.cylerel.vistorias.common.exceptions;


import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

import app.inspection.Video;

/**
 * Wraps the cause with a localized message naming the video's file path. Building one also writes
 * an error log entry.
 */
public class VideoFileNotFoundException extends InspectionFileNotFoundException {

    public final Video video;
    private final String message;

    public VideoFileNotFoundException(Video video, Exception exception) {
        super(exception);
        this.video = video;
        AppLogger.logError("NK-PhotoNotFound", "Video not found: " + video.getFilePath());
        this.message = StringResources.string(R.string.inspection_file_not_found_format, video.getFilePath());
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
