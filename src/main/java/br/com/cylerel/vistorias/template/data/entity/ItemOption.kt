/*
 * Pairs an item id with an option id, linking an item to one option.
 */
package br.com.cylerel.vistorias.template.data.entity

data class ItemOption(
    val itemId: Long,
    val optionId: Long
)
