/*
 * Serializable settings for opening a channel, keyed by channel id. The private constructor limits
 * subclasses to the nested Bulletin and Chat variants.
 */
package br.com.cylerel.vistorias.chat.ui.common

import java.io.Serializable

abstract class ChannelOptions private constructor(val channelId: String) : Serializable {

    class Bulletin(channelId: String, val color: Int) : ChannelOptions(channelId)

    class Chat constructor(
        channelId: String,
        val sender: String,
        val colors: Colors,
        val emptyViewConfig: EmptyViewConfig
    ) : ChannelOptions(channelId)

}
