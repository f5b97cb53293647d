package br.com.cylerel.vistorias.common.exceptions;

/**
 * A file an inspection refers to (photo, video, attachment) is missing from storage; the cause,
 * when there is one, is the read that failed.
 */
public class InspectionFileNotFoundException extends Exception {
    public InspectionFileNotFoundException(Exception cause) {
        super(cause);
    }
}
