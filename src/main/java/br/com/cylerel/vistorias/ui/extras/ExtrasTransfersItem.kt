package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasTransfersFragment

object ExtrasTransfersItem : ExtrasItem(
    R.drawable.ic_cloud_24,
    R.string.title_transfers,
    ExtrasTransfersFragment::class
)
