/*
 * Pairs a damage photo with its original Photo, which may be absent.
 */
package app.inspection

import br.com.cylerel.vistorias.database.model.DamagePhoto

data class DamagePhotoWithChildren(
    val damagePhoto: DamagePhoto,
    val originalPhoto: Photo?         // pode ser null
)
