package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.BulletinsFragment

/**
 * Extras item for bulletins, with its icon and label resources, standing for the BulletinsFragment
 * class.
 */
object ExtrasListItem : ExtrasItem(
    icon = R.drawable.ic_bulletins,
    name = R.string.extras_bulletins,
    _fragment = BulletinsFragment::class
)
