package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy

class StandardTransformerStrategy(context: Context) : TransformerStrategy(context) {

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true

    private val displayName = context.getString(R.string.item_standard)
}
