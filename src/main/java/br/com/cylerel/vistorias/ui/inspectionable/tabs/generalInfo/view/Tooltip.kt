/*
 * Shows a tooltip in a popup that scales and fades in from its anchored side. While
 * state.isVisible is true, Tooltip places a Popup whose position provider reports the chosen
 * alignment and whether the tooltip fits below, and stores both in state. Those values set the
 * transform origin that TooltipContent animates around. resolvePlacement maps fit checks and
 * offsets to an alignment and offset.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
internal fun Tooltip(
    state: TooltipState,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset.Zero,
    properties: PopupProperties = PopupProperties(focusable = true),
    content: @Composable ColumnScope.() -> Unit
) {
    // Keyed on isVisible, so each visibility change builds a fresh state that starts at false and
    // targets isVisible; when it turns true, the content animates in from 0 rather than appearing
    // at full size.
    val transitionState = remember(state.isVisible) { MutableTransitionState(false).apply { targetState = state.isVisible } }
    if (state.isVisible) {
        val paddingInDps = LocalDensity.current
        // Rebuilt only when offset or density changes. The callback writes the measured alignment
        // and whether the tooltip fits below into state.
        val positionProvider = remember(offset, paddingInDps) {
            TooltipPositionProvider(offset, paddingInDps) { aligment, isFitsBelow ->
                state.alignment = aligment
                state.isAbove = !isFitsBelow
            }
        }

        Popup(
            popupPositionProvider = positionProvider,
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            TooltipContent(
                transitionState = transitionState,
                transformOrigin = TransformOrigin(
                    when (state.alignment) {
                        Alignment.Start -> 0f
                        Alignment.CenterHorizontally -> 0.5f
                        else -> 1f
                    },
                    if (!state.isAbove) 0f else 1f
                ),
                modifier = modifier,
                content = content
            )
        }
    }
}

@Composable
private fun TooltipContent(
    transitionState: MutableTransitionState<Boolean>,
    transformOrigin: TransformOrigin,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Both values follow this transition: target true drives them to 1 and false drives them to 0.
    // Either direction runs a 200 ms tween.
    val transition = updateTransition(transitionState = transitionState, label = "Popup")
    val scale by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                // Dismissed to expanded
                tween(durationMillis = 200)
            } else {
                // Expanded to dismissed.
                tween(durationMillis = 200)
            }
        },
        label = "Popup Scale"
    ) {
        if (it) {
            1f
        } else {
            0f
        }
    }

    val alpha by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                // Dismissed to expanded
                tween(durationMillis = 200)
            } else {
                // Expanded to dismissed.
                tween(durationMillis = 200)
            }
        },
        label = "Popup Alpha"
    ) {
        if (it) {
            1f
        } else {
            0f
        }
    }

    // Scale and alpha are applied in the graphics layer around the transform origin, so the
    // animation changes only drawing, not measured size.
    Surface(
        modifier = Modifier.graphicsLayer {
            scaleX = scale
            scaleY = scale
            this.alpha = alpha
            this.transformOrigin = transformOrigin
        }
    ) {
        // The caller's modifier goes on the Column rather than the Surface. IntrinsicSize.Max
        // sizes it to the widest child, and verticalScroll lets tall content scroll.
        Column(
            modifier = modifier.width(IntrinsicSize.Max).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content.invoke(this)
        }
    }
}

// Picks the first placement that fits, checked in the order end, center, start.
private fun resolvePlacement(
    isFitsStart: Boolean,
    isFitsEnd: Boolean,
    isFitsCenter: Boolean,
    endPlacementOffset: Int,
    startPlacementOffset: Int,
    centerPlacementOffset: Int
): Pair<Alignment.Horizontal, Int> {
    val alignmentList = listOf(
        Alignment.Start,
        Alignment.CenterHorizontally,
        Alignment.End,
    )

    val possibleMargins = listOf(
        endPlacementOffset,
        centerPlacementOffset,
        startPlacementOffset,
    )

    val fitChecks = listOf(
        isFitsEnd,
        isFitsCenter,
        isFitsStart
    )

    // The three lists line up by index. Index 0 (end fits) gives Alignment.Start with
    // endPlacementOffset, index 1 gives CenterHorizontally with centerPlacementOffset, and index 2
    // gives End with startPlacementOffset. For example, end false and center true gives
    // CenterHorizontally.
    val valueIndex = fitChecks.indexOf(true)

    return if (valueIndex != -1) {
        alignmentList[valueIndex] to possibleMargins[valueIndex]
    } else {
        // This branch runs only when all three checks are false, so it yields CenterHorizontally
        // with centerPlacementOffset.
        val fallbackIndex = when {
            isFitsStart -> 0
            isFitsEnd -> 2
            else -> 1
        }

        alignmentList[fallbackIndex] to possibleMargins[fallbackIndex]
    }
}
