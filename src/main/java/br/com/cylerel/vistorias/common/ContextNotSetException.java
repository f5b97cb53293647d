/*
 * A checked exception declaring no fields, messages or constructors of its own.
 */
package br.com.cylerel.vistorias.common;

public class ContextNotSetException extends Exception {
}
