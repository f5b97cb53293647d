/*
 * Gathers the R.id values of the signature screens into one class of int constants. Most constants
 * carry the id's own name. The envelope item, field, gallery and evidence ids appear under
 * different names, so searching for an id name may not find its constant.
 */
package br.com.cylerel.vistorias.signature;

/**
 * View ids of the signature screens' layouts.
 */
public final class IdResources {
    public static final int action_button = R.id.action_button;
    public static final int add_button = R.id.add_button;
    public static final int back_button = R.id.back_button;
    public static final int cancel_button = R.id.cancel_button;
    public static final int clear_button = R.id.clear_button;
    public static final int confirm_button = R.id.confirm_button;
    public static final int container_layout = R.id.container_layout;
    public static final int content_layout = R.id.content_layout;
    public static final int first_list = R.id.first_list;
    public static final int form_title = R.id.form_title;
    public static final int frame_container = R.id.frame_container;
    public static final int header_action_button = R.id.header_action_button;
    public static final int image_list_title = R.id.image_list_title;
    public static final int image_view = R.id.image_view;
    public static final int preview_image = R.id.preview_image;
    public static final int recycler_view = R.id.recycler_view;
    public static final int refresh_layout = R.id.refresh_layout;
    public static final int save_button = R.id.save_button;
    public static final int second_list = R.id.second_list;
    public static final int side_list = R.id.side_list;
    public static final int signature_pad = R.id.signature_pad;
    public static final int status_text = R.id.status_text;
    public static final int submit_button = R.id.submit_button;
    public static final int title_text = R.id.title_text;
    /**
     * These three read the envelope_item_ ids, not ids named plainly icon, title or action.
     */
    public static final int icon = R.id.envelope_item_icon;
    public static final int title = R.id.envelope_item_title;
    public static final int action = R.id.envelope_item_action;
    /**
     * The camelCase constants map to snake_case ids, e.g. fieldInputLayout holds
     * R.id.field_input_layout.
     */
    public static final int fieldLabel = R.id.field_label;
    public static final int fieldInput = R.id.field_input;
    public static final int fieldInputLayout = R.id.field_input_layout;
    public static final int fieldSpinner = R.id.field_spinner;
    /**
     * GalleryAdapter's holder finds its ImageView by this id.
     */
    public static final int galleryImage = R.id.gallery_image;
    /**
     * EVIDENCE_IMAGE_ONLY holds evidence_image itself, which is a separate id from the wrapper id
     * on the next constant.
     */
    public static final int EVIDENCE_IMAGE_ONLY = R.id.evidence_image;
    public static final int EVIDENCE_IMAGE_WRAPPER = R.id.evidence_image_wrapper;
}
