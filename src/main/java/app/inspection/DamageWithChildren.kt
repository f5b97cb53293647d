package app.inspection

import br.com.cylerel.vistorias.database.model.Damage

/**
 * Groups a damage with its photos and videos; either list may be empty.
 */
data class DamageWithChildren(
    val damage: Damage,
    val photos: List<DamagePhotoWithChildren>,         // Lista de objetos relacionados
    val videos: List<DamageVideoWithChildren>         // Lista de objetos relacionados
)
