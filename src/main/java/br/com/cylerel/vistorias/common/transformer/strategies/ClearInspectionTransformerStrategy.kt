package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Inspection

class ClearInspectionTransformerStrategy(context: Context) : TransformerStrategy(context) {

    private val displayName = context.getString(R.string.item_clear)

    /**
     * Clears cloud, upload, PDF and signature references. Every other inspection field, including
     * notes and address, is left as it is.
     */
    override fun prepareInspection(inspection: Inspection): Inspection {
        inspection.apply {
            cloudId = null
            cloudKey = null
            cloudUrl = null
            pdfPath = null
            signedAt = null
            signatureHash = null
            uploadId = null
            uploadUrl = null
        }
        return inspection
    }

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true
}
