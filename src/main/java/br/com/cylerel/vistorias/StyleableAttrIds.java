package br.com.cylerel.vistorias;

/**
 * The attribute sets of the app's custom views, read by position (see res/values/attrs.xml).
 */
public final class StyleableAttrIds {
    public static final int[] TopBarView = R.styleable.TopBarView;
    public static final int[] LABELED_EDIT_TEXT = R.styleable.LabeledEditText;
    public static final int[] LABELED_TEXT_VIEW = R.styleable.LabeledTextView;
    public static final int[] LOADING_VIEW = R.styleable.LoadingView;
}
