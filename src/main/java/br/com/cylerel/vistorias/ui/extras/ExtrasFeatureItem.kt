package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasTemplateInstallerFragment

object ExtrasFeatureItem : ExtrasItem(
    R.drawable.ic_featured_24,
    R.string.title_extras_feature,
    ExtrasTemplateInstallerFragment::class
)
