/*
 * Renders an action group as a horizontally scrollable row of outlined, pill-shaped text chips,
 * one per action and in the group's order. ActionGroupView lays out the row and hands each action
 * to ActionView. ActionView draws one chip. When it is tapped, it builds an ActionSelected from
 * that action plus the group's parent and category, and passes it to the optional listener. With a
 * null listener the chips still render, but taps report nothing.
 */
package br.com.cylerel.vistorias.chat.ui.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.Action
import br.com.cylerel.vistorias.chat.model.ActionGroup
import br.com.cylerel.vistorias.chat.model.ActionSelected
import br.com.cylerel.vistorias.chat.ui.ActionSelectedListener
import br.com.cylerel.vistorias.chat.ui.common.Colors

@Composable
fun ActionGroupView(
    colors: Colors, actionGroup: ActionGroup, listener: ActionSelectedListener?
) {
    // horizontalScroll lets a group wider than the screen scroll sideways instead of wrapping or
    // clipping chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.End
    ) {
        actionGroup.actions.forEach { action ->
            ActionView(colors = colors, action = action, actionGroup = actionGroup, listener = listener)
        }
    }
}

@Composable
fun ActionView(
    colors: Colors,
    action: Action,
    actionGroup: ActionGroup,
    listener: ActionSelectedListener?
) {
    // colors.primary is a packed ARGB Int, converted once so the border and the text share the
    // same color.
    val color = Color(colors.primary)
    // Modifier order matters here. The first padding sits outside the border and spaces
    // neighbouring chips, while the dimension-resource padding sits inside the border around the
    // text.
    Text(
        modifier = Modifier
            .padding(horizontal = 5.dp, vertical = 0.dp)
            .border(
                border = BorderStroke(1.5.dp, color = color),
                shape = RoundedCornerShape(75)
            )
            .padding(
                horizontal = dimensionResource(R.dimen.text_action_padding_horizontal),
                vertical = dimensionResource(R.dimen.text_action_padding_vertical)
            )
            .clickable(enabled = true) {
                // The event carries the group's parent and category rather than anything from the
                // chip, so every chip in one group reports the same context.
                listener?.onActionSelected(
                    ActionSelected(
                        parent = actionGroup.parent,
                        action = action,
                        category = actionGroup.category
                    )
                )
            },
        text = action.text,
        color = color
    )
}
