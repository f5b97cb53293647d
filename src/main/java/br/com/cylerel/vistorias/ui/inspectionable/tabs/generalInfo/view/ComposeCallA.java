/*
 * Holds five values captured at construction, and each call to invoke passes them in the same
 * order to GeneralInfoRadioFieldView.onOptionClick and returns its result. Because the fields are
 * final, every call uses identical arguments.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view;

import B8.a_2;
import B8.l_2;

import androidx.compose.runtime.i0_2;

public final class ComposeCallA implements a_2 {
    public final i0_2 composer;
    public final String title;
    public final l_2 state;
    public final boolean enabled;
    public final a_2 onClick;

    @Override
    public final Object invoke() {
        return GeneralInfoRadioFieldView.onOptionClick(composer, title, state, enabled, onClick);
    }

    public ComposeCallA(final i0_2 composer, final String title, final l_2 state, final boolean enabled, final a_2 onClick) {
        this.composer = composer;
        this.title = title;
        this.state = state;
        this.enabled = enabled;
        this.onClick = onClick;
    }
}
