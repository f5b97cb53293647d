/*
 * Gives bulletin channels the shared channel view model behavior, adding nothing of its own.
 */
package br.com.cylerel.vistorias.chat.ui.viewmodel

import android.app.Application
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions

class BulletinChannelViewModel(
    application: Application,
    options: ChannelOptions.Bulletin
) : ChannelViewModel(application, options)
