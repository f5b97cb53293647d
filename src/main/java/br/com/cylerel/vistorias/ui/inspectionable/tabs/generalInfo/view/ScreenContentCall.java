/*
 * Holds twenty-three values captured at construction. When invoked with two arguments, it calls
 * GeneralInfoFieldsModalContentViewKt.GeneralInfoFieldsModalContentView with those values,
 * followed by the two arguments, and returns the result. The fields are final, so repeated
 * invocations reuse the same captured values and change only the two trailing arguments.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view;

import B8.a_2;
import B8.l_2;
import B8.p_2;

import java.util.List;
import java.util.Map;

public final class ScreenContentCall implements p_2 {
    public final boolean visible;
    public final boolean editable;
    public final String title;
    public final String subtitle;
    public final long timestamp;
    public final List items;
    public final List errors;
    public final boolean readOnly;
    public final List warnings;
    public final List tags;
    public final Map attributes;
    public final a_2 onSave;
    public final a_2 onLongClick;
    public final p_2 icon;
    public final l_2 modifierState;
    public final a_2 onDismiss;
    public final l_2 shape;
    public final a_2 onConfirm;
    public final a_2 onCancel;
    public final p_2 header;
    public final int width;
    public final int height;
    public final int spacing;

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first argument is cast to Composer and the second to Integer, so passing any other
        // types throws ClassCastException before the call. The field order here has to match the
        // target's parameter order. Several neighbours share a type, such as the three trailing
        // ints and the a_2 callbacks, so a swap would still compile but would route values to the
        // wrong parameters.
        return GeneralInfoFieldsModalContentViewKt.GeneralInfoFieldsModalContentView(this.visible, this.editable, this.title, this.subtitle, this.timestamp, this.items, this.errors, this.readOnly, this.warnings, this.tags, this.attributes, this.onSave, this.onLongClick, this.icon, this.modifierState, this.onDismiss, this.shape, this.onConfirm, this.onCancel, this.header, this.width, this.height, this.spacing, (androidx.compose.runtime.Composer)o, (Integer)o2);
    }

    /**
     * The parameter order is the same as the order invoke forwards the fields in. Keep both lists
     * aligned whenever a value is added or removed.
     */
    public ScreenContentCall(final boolean visible, final boolean editable, final String title, final String subtitle, final long timestamp, final List items, final List errors, final boolean readOnly, final List warnings, final List tags, final Map attributes, final a_2 onSave, final a_2 onLongClick, final p_2 icon, final l_2 modifierState, final a_2 onDismiss, final l_2 shape, final a_2 onConfirm, final a_2 onCancel, final p_2 header, final int width, final int height, final int spacing) {
        this.visible = visible;
        this.editable = editable;
        this.title = title;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
        this.items = items;
        this.errors = errors;
        this.readOnly = readOnly;
        this.warnings = warnings;
        this.tags = tags;
        this.attributes = attributes;
        this.onSave = onSave;
        this.onLongClick = onLongClick;
        this.icon = icon;
        this.modifierState = modifierState;
        this.onDismiss = onDismiss;
        this.shape = shape;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.header = header;
        this.width = width;
        this.height = height;
        this.spacing = spacing;
    }
}
