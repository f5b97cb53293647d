package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R

object ExtrasMiscItem : ExtrasItem(
    R.drawable.ic_others_24,
    R.string.title_extras_misc,
    null
)
