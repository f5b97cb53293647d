package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasSupportFragment

object ExtrasCategoryItem : ExtrasItem(
    R.drawable.ic_help_outline_24,
    R.string.title_extras_category,
    ExtrasSupportFragment::class
)
