/*
 * Orders tab permissions by priority, with View below Edit below Create.
 */
package br.com.cylerel.vistorias.template.data.model

sealed class TabPermission(
    val serializedName: String,
    val priority: Int,
) {
    /**
     * True when the argument's priority does not exceed this one's; for example,
     * Edit.isAllowed(View) is true and Edit.isAllowed(Create) is false.
     */
    fun isAllowed(permission: TabPermission): Boolean = this.priority.let { priority ->
        permission.priority <= priority
    }

    object View : TabPermission(serializedName = "view", priority = 0)
    object Edit : TabPermission(serializedName = "edit", priority = 1)
    object Create : TabPermission(serializedName = "create", priority = 2)
}
