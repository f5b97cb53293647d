/*
 * Computes where a tooltip popup goes relative to its anchor, in window pixels, and reports the
 * chosen horizontal alignment and vertical flag through onPopupPositionFound. calculatePosition
 * converts the Dp offset with the given density. It builds three horizontal candidates (start,
 * centred, end) and lets getPlacement pick one. It then tries vertical candidates in order until
 * one fits inside the window height. The callback runs on every positioning pass, before the
 * offset is returned, so the caller can keep its alignment and placement state in step with the
 * offset.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

@Stable
internal data class TooltipPositionProvider(
    private val contentOffset: DpOffset,
    private val density: Density,
    private val onPopupPositionFound: (alignment: Alignment.Horizontal, above: Boolean) -> Unit
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {

        with(density) {
            val contentOffsetXPx = contentOffset.x.roundToPx()
            val contentOffsetYPx = contentOffset.y.roundToPx()

            // The popup fits to the right when, starting past the anchor's left edge plus the
            // offset, it ends before the window width; e.g. left 100, offset 8, width 200 and
            // window 1000 give 308 < 1000.
            val rightToAnchor =
                anchorBounds.left + contentOffsetXPx + popupContentSize.width < windowSize.width
            val leftToAnchor = anchorBounds.left - contentOffsetXPx - popupContentSize.width > 0

            val popupOffsetXIfCentered = popupContentSize.width / 2
            // This is half the anchor's width. Adding it to anchorBounds.left gives the anchor's
            // centre x, and subtracting half the popup width centres the popup on that point.
            val anchorXCenter = (anchorBounds.right - anchorBounds.left) / 2
            val anchorXRelative =
                (anchorBounds.left + anchorXCenter - popupOffsetXIfCentered) + contentOffsetXPx

            // Centring counts only when both halves of the popup stay strictly between 0 and the
            // window width; the content offset is not included in this check.
            val canBeCenteredRelativeToAnchorHorizontally =
                anchorBounds.left + anchorXCenter + popupOffsetXIfCentered < windowSize.width &&
                        anchorBounds.left + anchorXCenter - popupOffsetXIfCentered > 0

            val horizontalOffsetStartPx =
                anchorBounds.left - contentOffsetXPx
            val horizontalOffsetCenterPx = anchorXRelative
            val horizontalOffsetEndPx =
                (anchorBounds.right + contentOffsetXPx) - popupContentSize.width

            /**
             * Se a âncora é maior do que o tamanho do conteúdo do popup, ou se ela passa do
             * fim da janela, o popup é colocado acima da âncora.
             */
            val bottomToAnchor =
                anchorBounds.bottom - popupContentSize.height > 0 || anchorBounds.bottom > windowSize.height

            val verticalOffsetStartPx = anchorBounds.top + contentOffsetYPx
            val verticalOffsetEndPx = anchorBounds.bottom - contentOffsetYPx - popupContentSize.height

            val verticalOffsetCenter =
                (anchorBounds.bottom) - popupContentSize.height / 2
            val verticalOffsetBottom =
                windowSize.height - popupContentSize.height

            // Candidates are tried in order, and the first whose bottom edge stays within the
            // window wins. E.g. window 800, popup 300, anchor top 600 and bottom 650, zero offset:
            // the flag holds (350 > 0), 600 + 300 = 900 fails, and the centre 650 - 150 = 500
            // reaches exactly 800, so it is used. If none fit, the end offset is used.
            val verticalOffset = sequenceOf(
                if (bottomToAnchor) verticalOffsetStartPx else verticalOffsetEndPx,
                verticalOffsetCenter,
                verticalOffsetBottom
            ).firstOrNull {
                it + popupContentSize.height <= windowSize.height
            } ?: verticalOffsetEndPx


            val popupPlacement = getPlacement(
                leftToAnchor,
                rightToAnchor,
                canBeCenteredRelativeToAnchorHorizontally,
                horizontalOffsetStartPx,
                horizontalOffsetEndPx,
                horizontalOffsetCenterPx
            )
            // Reports the alignment and passes bottomToAnchor as the above flag before the offset
            // is returned.
            onPopupPositionFound(popupPlacement.first, bottomToAnchor)
            return IntOffset(
                x = popupPlacement.second,
                y = verticalOffset
            )
        }
    }

    /**
     * Starts the popup at the anchor when it fits to the right, else centres it on the anchor when
     * it fits, else ends it at the anchor's end.
     */
    private fun getPlacement(
        leftToAnchor: Boolean,
        rightToAnchor: Boolean,
        centered: Boolean,
        startPx: Int,
        endPx: Int,
        centerPx: Int
    ): Pair<Alignment.Horizontal, Int> = when {
        // Order matters: room on the right wins even when centring would also fit. With left 100
        // and offset 8 the start x is 92. The End branch is taken both when leftToAnchor holds and
        // when nothing fits.
        rightToAnchor -> Alignment.Start to startPx
        centered -> Alignment.CenterHorizontally to centerPx
        leftToAnchor -> Alignment.End to endPx
        else -> Alignment.End to endPx
    }
}
