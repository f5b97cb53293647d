/*
 * Declares a final class with no fields or methods.
 */
package br.com.cylerel.vistorias.chat.util;

public final class ChatFormatter {
}
