package br.com.cylerel.vistorias.ui.extras

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasScheduleFragment

object ExtrasScheduleItem : ExtrasItem(
    R.drawable.ic_schedule_24,
    R.string.title_extras_schedule,
    ExtrasScheduleFragment::class
)
