/*
 * Strategy that enables transformation and changes only how damages are prepared, leaving every
 * other step to the base strategy. It takes its name from item_basic, the same string
 * BasicTransformerStrategy uses, so both strategies have the same name.
 */
package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus

class DamageTransformerStrategy(context: Context) : TransformerStrategy(context) {

    override fun getStrategyName(): String = this.displayName

    override fun shouldTransform(): Boolean = true

    // Only damages of the default type are marked as unverified; other types get no validation
    override fun prepareDamage(inspectionable: InspectionLocation, damage: Damage): Damage? {
        // A null type counts as default and is marked unverified. The damage is returned in every
        // case, never dropped.
        damage.validation =
            if (damage.type != null && damage.type != Damage.Type.DEFAULT) null
            else ValidationResult(ValidationStatus.UNVERIFIED)
        return damage
    }

    private val displayName = context.getString(R.string.item_basic)
}
