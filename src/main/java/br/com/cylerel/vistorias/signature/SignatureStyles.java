package br.com.cylerel.vistorias.signature;

/**
 * The theme of the signature screens' dialogs.
 */
public final class SignatureStyles {
    public static final int dialogTheme = R.style.Theme_MaterialComponents_Light_Dialog_Alert;
}
