/*
 * Contract for reporting whether something currently allows editing.
 */
package br.com.cylerel.vistorias.ui.common.fragment;

public interface Editable {
    boolean isEditable();
}
