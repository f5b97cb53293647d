package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Inspection

class ClearInspectionTransformerStrategy(context: Context) : TransformerStrategy(context) {

    private val displayName = context.getString(R.string.item_clear)

    /**
     * Clears the cloud references (the stored object's tag and the upload start). Every other
     * inspection field, including notes and address, is left as it is.
     */
    override fun prepareInspection(inspection: Inspection): Inspection {
        inspection.apply {
            etagS3 = null
            cloudStartDate = null
        }
        return inspection
    }

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true
}
