package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasProfileFragment

object ExtrasProfileItem : ExtrasItem(
    R.drawable.ic_me_24,
    R.string.title_extras_profile,
    ExtrasProfileFragment::class
)
