package com.bralezo.nkdroid.common;

/**
 * Indicates that something went wrong inside the library while making a request.
 */
public class InternalErrorException extends Exception {
}
