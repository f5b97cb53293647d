package app.ui.typography

import androidx.compose.material3.internal.V_2
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle

private val defaultLineHeightStyle = LineHeightStyle(
    LineHeightStyle.Alignment.a(),
    LineHeightStyle.Trim.b()
)

/**
 * Base copied by every Typography style; fields set here apply to all fifteen.
 */
val defaultTextStyle: TextStyle = TextStyle.Default.copy(
    platformStyle = V_2.a(),
    lineHeightStyle = defaultLineHeightStyle
)
