/*
 * Final class that declares no members.
 */
package br.com.cylerel.vistorias.ui.extras.fragment;

public final class ExtrasFragmentPlaceholder {
}
