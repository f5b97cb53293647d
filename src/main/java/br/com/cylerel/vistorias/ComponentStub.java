/*
 * Final class with no members, fields or behavior.
 */
package br.com.cylerel.vistorias;

public final class ComponentStub {
}
