/*
 * Serializable text, color (white by default) and drawable resource, carried by
 * ChannelOptions.Chat.
 */
package br.com.cylerel.vistorias.chat.ui.common

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import java.io.Serializable

data class EmptyViewConfig(val text: String, @ColorInt val color: Int = Color.WHITE, @DrawableRes val image: Int) : Serializable
