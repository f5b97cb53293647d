/*
 * Fragment base implementing Editable that reports not editable unless overridden.
 */
package br.com.cylerel.vistorias.ui.common.fragment;

import br.com.cylerel.vistorias.common.BaseFragment;

public abstract class EditableFragment extends BaseFragment implements Editable {
    @Override
    public boolean isEditable() {
        return false;
    }
}
