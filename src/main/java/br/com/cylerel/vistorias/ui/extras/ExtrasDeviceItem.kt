package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasDeviceFragment

/**
 * Extras item with its icon and label resources, standing for the ExtrasDeviceFragment class.
 */
object ExtrasDeviceItem : ExtrasItem(
    icon = R.drawable.ic_extras_device,
    name = R.string.extras_device,
    _fragment = ExtrasDeviceFragment::class
)
