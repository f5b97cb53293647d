/*
 * Checked exception with no data; callers react to its type alone.
 */
package br.com.cylerel.vistorias.common.exceptions;

public class NotAuthorizedException extends Exception {}
