package br.com.cylerel.vistorias.common.exceptions;

import app.inspection.Video;

/**
 * The file of a video is missing; the message names its path.
 */
public class VideoFileNotFoundException extends InspectionFileNotFoundException {

    public VideoFileNotFoundException(Video video, Exception exception) {
        super(video.getFilePath(), exception);
    }
}
