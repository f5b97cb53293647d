/*
 * Describes a template as listed on screen, with its install status and optional template data.
 * Equality and hashing use all six properties, so two instances with the same fields compare and
 * hash equal.
 */
package br.com.cylerel.vistorias.ui.extras.viewmodel

import android.graphics.drawable.Drawable

import br.com.cylerel.vistorias.template.data.model.Template

class TemplateItem(
    val id: String,
    val type: String,
    val icon: Drawable?,
    val name: String,
    val status: Status,
    val template: Template? = null,
) {
    enum class Status {
        NOT_INSTALLED,
        INSTALLED,
        NOT_UPDATED,
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateItem) return false

        if (id != other.id) return false
        if (type != other.type) return false
        // Icons compare with Drawable.equals, so equal items need the same icon object unless that
        // class defines otherwise.
        if (icon != other.icon) return false
        if (name != other.name) return false
        if (status != other.status) return false
        if (template != other.template) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, with null fields contributing 0, so equal items always
        // hash alike.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (template?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "TemplateItem(id=$id, type=$type, icon=$icon, name=$name, status=$status, template=$template)"
}
