/*
 * Holds six values captured at construction, and invoke forwards them to
 * GeneralInfoRadioFieldView.onEnabledOptionClick and returns its result. The constructor takes
 * them in exactly the order that invoke passes them on.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view;

import B8.a_2;
import B8.l_2;

import androidx.compose.runtime.i0_2;

public final class ComposeCallB implements a_2 {
    public final boolean expanded;
    public final i0_2 composer;
    public final String label;
    public final l_2 modifier;
    public final boolean enabled;
    public final a_2 content;

    @Override
    public final Object invoke() {
        // The boolean goes first here, unlike in the sibling call that starts with the composer.
        return GeneralInfoRadioFieldView.onEnabledOptionClick(expanded, composer, label, modifier, enabled, content);
    }

    public ComposeCallB(final boolean expanded, final i0_2 composer, final String label, final l_2 modifier, final boolean enabled, final a_2 content) {
        this.expanded = expanded;
        this.composer = composer;
        this.label = label;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
    }
}
