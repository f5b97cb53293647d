/*
 * Reports a missing attachment file. Construction logs the file path under the NK-PhotoNotFound
 * tag and formats a localized message from that path. Both getMessage and getLocalizedMessage
 * return that message instead of the wrapped exception's text.
 */
package br.com.cylerel.vistorias.common.exceptions;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StringResources;

import app.core.AppLogger;

import app.inspection.Attachment;

public class AttachmentFileNotFoundException extends InspectionFileNotFoundException {

    public final Attachment attachmentt;
    private final String message;

    /**
     * The attachment must be non-null, because its file path is read during construction.
     */
    public AttachmentFileNotFoundException(Attachment attachmentt, Exception exception) {
        super(exception);
        this.attachmentt = attachmentt;
        AppLogger.logError("NK-PhotoNotFound", "Attachment not found: " + attachmentt.getFilePath());
        this.message = StringResources.string(R.string.inspection_file_not_found_format, attachmentt.getFilePath());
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
