/*
 * Gives the signature screens' R.layout values short names that differ from the resource names,
 * e.g. pad for signature_pad and signature_screen for signature_signee_screen.
 */
package br.com.cylerel.vistorias.signature;

/**
 * Layouts of the signature screens.
 */
public final class LayoutIds {
    public static final int list_header = R.layout.signature_list_header;
    public static final int signature_screen = R.layout.signature_signee_screen;
    public static final int pad = R.layout.signature_pad;
    public static final int refresh_list = R.layout.signature_refresh_list;
    public static final int scroll_form = R.layout.signature_scroll_form;
    public static final int image_list = R.layout.signature_image_list;
    /**
     * itemLayout is the envelope item row. galleryItem is the layout GalleryAdapter inflates for
     * each photo.
     */
    public static final int itemLayout = R.layout.signature_envelope_item;
    public static final int itemFieldLabel = R.layout.signature_field_label;
    public static final int itemFieldSelect = R.layout.signature_field_select;
    public static final int itemFieldInput = R.layout.signature_field_input;
    public static final int galleryItem = R.layout.signature_gallery_item;
    /**
     * IMAGE_GRID_ITEM holds the evidence item layout.
     */
    public static final int IMAGE_GRID_ITEM = R.layout.signature_evidence_item;
}
