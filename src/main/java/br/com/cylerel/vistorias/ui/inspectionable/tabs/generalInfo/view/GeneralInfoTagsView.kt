/*
 * Lays out one tagInput chip per map entry, wrapping them across rows from left to right. Each
 * chip's toggle is forwarded as the entry key with its new value. The enabled and color arguments
 * go unchanged to every chip, so the whole group is enabled or disabled together.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun tagsView(
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean,
    tags: Map<String, Boolean>,
    onChange: (String, Boolean) -> Unit
) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.Top)
            .padding(start = 12.dp, bottom = 8.dp, end = 12.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // key(entry.key) ties each chip's remembered selection to its tag name, so adding or
        // removing entries cannot shift one tag's state onto another. Chips appear in the map's
        // iteration order.
        for (entry in tags.entries) key(entry.key) {
            // The key serves as both the visible label and the name passed back in onChange.
            tagInput(
                color = color,
                enabled = enabled,
                label = entry.key,
                checked = entry.value,
                onChange = {
                    onChange(entry.key, it)
                }
            )
        }
    }
}
