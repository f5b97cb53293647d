/*
 * Declares an empty, final utility class that has no members.
 */
package br.com.cylerel.vistorias.authorization;

public final class AuthorizationUtils {}
