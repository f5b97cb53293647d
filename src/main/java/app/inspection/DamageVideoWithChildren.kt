/*
 * Pairs a damage video with its original Video, which may be absent.
 */
package app.inspection

import br.com.cylerel.vistorias.database.model.DamageVideo

data class DamageVideoWithChildren(
    val damageVideo: DamageVideo,
    val originalVideo: Video?         // pode ser null
)
