package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

/**
 * Backed by snapshot state, so any change recomposes the readers.
 */
@Stable
class TooltipState(isVisible: Boolean = false) {
    /**
     * The visibility of the rich tooltip, when this is true the tooltip is on display.
     */
    internal var isVisible by mutableStateOf(isVisible)

    /**
     * Returns whether this tooltip is shown in the app.
     */
    var isShown: Boolean by mutableStateOf(false)

    /**
     * Whether the tooltip sits above its anchor, which moves its transform origin to the bottom.
     */
    internal var isAbove: Boolean by mutableStateOf(false)

    /**
     * The horizontal alignment used to place the tooltip relative to the anchor.
     */
    internal var alignment: Alignment.Horizontal by mutableStateOf(Alignment.CenterHorizontally)
}
