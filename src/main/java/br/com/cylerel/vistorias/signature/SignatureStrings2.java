package br.com.cylerel.vistorias.signature;

/**
 * The theme of the signature screens' dialogs.
 */
public final class SignatureStrings2 {
    public static final int firstString = R.style.Theme_MaterialComponents_Light_Dialog_Alert;
}
