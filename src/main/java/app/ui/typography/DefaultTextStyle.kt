/*
 * Builds the base TextStyle that Typography copies. The file-level suppression allows the call to
 * Material 3's internal defaultPlatformTextStyle, and line heights are centered and untrimmed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.typography

import androidx.compose.material3.internal.defaultPlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle

private val defaultLineHeightStyle = LineHeightStyle(
    LineHeightStyle.Alignment.Center,
    LineHeightStyle.Trim.None
)

val defaultTextStyle: TextStyle = TextStyle.Default.copy(
    platformStyle = defaultPlatformTextStyle(),
    lineHeightStyle = defaultLineHeightStyle
)
