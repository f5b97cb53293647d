/*
 * Describes one tab whose type and permission stay as raw strings until the getters resolve them
 * into typed values.
 */
package br.com.cylerel.vistorias.template.data.model

import com.google.gson.JsonObject

data class Tab(
    val id: String,
    internal val type: String,
    val title: String?,
    val icon: String?,
    internal val permission: String,
    val selected: Boolean,
    val props: JsonObject,
) {
    fun getType(): TabType? = TabType.fromString(type)

    /**
     * Any unrecognised permission string falls back to View, the lowest level.
     */
    fun getPermission(): TabPermission = when (permission) {
        TabPermission.Create.serializedName -> TabPermission.Create
        TabPermission.Edit.serializedName -> TabPermission.Edit
        else -> TabPermission.View
    }
}
