/*
 * Checked exception that carries an authorization failure message.
 */
package br.com.cylerel.vistorias.authorization;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
