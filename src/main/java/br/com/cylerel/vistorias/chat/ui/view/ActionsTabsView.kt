/*
 * Shows an action group split into icon tabs by ActionTab, with only the selected tab's actions
 * below, drawn by ActionGroupView. On every recomposition Tabs rebuilds the tab list from
 * whichever of KEYS, DESTINATION and INSPECTION occur among the actions, always in that fixed
 * order. It pairs each tab with an icon by position. The only remembered state is the selected
 * index. Actions whose tab is none of the three never appear. TabsPreview feeds it sample data.
 */
package br.com.cylerel.vistorias.chat.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.Action
import br.com.cylerel.vistorias.chat.model.ActionGroup
import br.com.cylerel.vistorias.chat.model.ActionTab
import br.com.cylerel.vistorias.chat.model.ActionType
import br.com.cylerel.vistorias.chat.model.ContentType
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.ui.ActionSelectedListener
import br.com.cylerel.vistorias.chat.ui.common.Colors
import java.util.Date

@Composable
fun Tabs(
    colors: Colors,
    actionGroup: ActionGroup,
    listener: ActionSelectedListener?
) {
    // The index is remembered across recompositions but not keyed to actionGroup, so a new group
    // with fewer tabs can leave it out of range. The bound checks in the filter and in the
    // indicator cover that case.
    var tabIndex by remember { mutableIntStateOf(0) }
    // tabs and tabsIcons are built in step and must stay the same length and order. The TabRow
    // iterates icons, while the filter reads tabs at the same index.
    val tabs = mutableListOf<ActionTab>()
    val tabsIcons = mutableListOf<Int>()
    // For example, actions tagged only KEYS and INSPECTION give tabs [KEYS, INSPECTION], so index
    // 1 selects INSPECTION and DESTINATION gets no tab.
    if (actionGroup.actions.any { it.tab == ActionTab.KEYS }) {
        tabs.add(ActionTab.KEYS)
        tabsIcons.add(R.drawable.icon_key)
    }
    if (actionGroup.actions.any { it.tab == ActionTab.DESTINATION }) {
        tabs.add(ActionTab.DESTINATION)
        tabsIcons.add(R.drawable.icon_destination)
    }
    if (actionGroup.actions.any { it.tab == ActionTab.INSPECTION }) {
        tabs.add(ActionTab.INSPECTION)
        tabsIcons.add(R.drawable.icon_inspection)
    }
    // The size check makes an out-of-range index, or a group with no tabs, yield an empty list
    // instead of throwing.
    val filteredActions =
        actionGroup.actions.filter { tabIndex < tabs.size && it.tab == tabs[tabIndex] }
    // Shadows the parameter for the rest of the function. Parent and category are copied through
    // so selections still report the original group's context.
    val actionGroup = ActionGroup(
        parent = actionGroup.parent, actions = filteredActions, category = actionGroup.category
    )
    Column(modifier = Modifier.fillMaxWidth()) {
        TabRow(
            selectedTabIndex = tabIndex,
            containerColor = Color.White,
            contentColor = Color(colors.primary),
            indicator = { tabPositions ->
                if (tabIndex < tabPositions.size) {
                    with(TabRowDefaults) {
                        SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[tabIndex]),
                            color = Color(colors.primary)
                        )
                    }
                }
            }) {
            // Clicking a tab sets tabIndex, which recomposes Tabs and reruns the filter for the
            // new tab.
            tabsIcons.forEachIndexed { index, icon ->
                Tab(
                    selected = tabIndex == index,
                    onClick = { tabIndex = index },
                    icon = {
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = "",
                        )
                    }
                )
            }
        }
        // The filtered group, not the original, is rendered, so only the selected tab's chips
        // appear.
        ActionGroupView(colors = colors, actionGroup = actionGroup, listener = listener)
    }
}

@Preview
@Composable
fun TabsPreview() {
    // MessageType.valueOf and ActionType.valueOf throw IllegalArgumentException unless a constant
    // with exactly that name exists.
    val message = Message(
        id = "",
        createdAt = Date(),
        parent = null,
        type = MessageType.valueOf("info"),
        category = null,
        sender = "",
        receiver = null,
        contentType = ContentType.Text,
        content = MessageContent(null, null, null, null),
    )
    // Here the tags are KEYS, omitted, INSPECTION, omitted, omitted, giving tabs [KEYS,
    // INSPECTION] with the CHECKIN chip shown first. The untagged actions appear only if Action's
    // default tab is one of the three.
    val actionGroup = ActionGroup(
        parent = message, actions = listOf(
            Action(
                text = "CHECKIN",
                type = ActionType.valueOf("input_text"),
                id = "CHECKIN",
                receiver = null,
                properties = null,
                tab = ActionTab.KEYS
            ),
            Action(
                text = "CHECKOUT",
                type = ActionType.valueOf("input_text"),
                id = "CHECKOUT",
                receiver = null,
                properties = null,
            ),
            Action(
                text = "CHECKOUT",
                type = ActionType.valueOf("input_text"),
                id = "CHECKOUT",
                receiver = null,
                properties = null,
                tab = ActionTab.INSPECTION
            ),
            Action(
                text = "CHECKOUT",
                type = ActionType.valueOf("input_text"),
                id = "CHECKOUT",
                receiver = null,
                properties = null,
            ),
            Action(
                text = "CHECKOUT",
                type = ActionType.valueOf("input_text"),
                id = "CHECKOUT",
                receiver = null,
                properties = null,
            ),
        )
    )

    // Resource colors are converted with toArgb because Colors holds Int values. The null listener
    // makes chip taps do nothing in the preview.
    Tabs(
        Colors(
            primary = colorResource(R.color.saida).toArgb(), secondary = colorResource(R.color.chat_secondary).toArgb()
        ), actionGroup, null
    )
}
