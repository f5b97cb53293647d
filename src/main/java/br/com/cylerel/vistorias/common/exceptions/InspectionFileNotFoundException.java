package br.com.cylerel.vistorias.common.exceptions;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

/**
 * A file of an inspection (photo, video, attachment) is not where its record says. The subclasses
 * name the file in a localized message and write an error log entry.
 */
public class InspectionFileNotFoundException extends Exception {

    public InspectionFileNotFoundException(Exception exception) {
        super(exception);
    }

    protected InspectionFileNotFoundException(String filePath, Exception exception) {
        super(StringResources.string(R.string.inspection_file_not_found_format, filePath), exception);
        AppLogger.logError("NK-PhotoNotFound", "File not found: " + filePath);
    }
}
