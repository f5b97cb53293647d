/*
 * Records and queries one template's suggestion tree. Items in each section link to child items in
 * the next section, options hang under an item, and values hang under an option. Every query is
 * scoped by the constructor's template id. Lookups go straight to the DAO. The save methods find
 * each level or insert it, link new levels through ItemChildren or ItemOption rows, and raise the
 * priority of entries saved again.
 */
package br.com.cylerel.vistorias.template.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.entity.ItemChildren
import br.com.cylerel.vistorias.template.data.entity.ItemOption
import br.com.cylerel.vistorias.template.data.entity.ItemSuggestion
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.data.entity.TagSuggestion
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.common.extensions.escapeSpecialCharacters

class SuggestionsRepository(val template: Template) {
    private val database = TemplateDatabase.getInstance()
    private val suggestionsDao = database.suggestionsDao()

    fun deleteItemFromParent(parent: ItemSuggestion, child: ItemSuggestion) {
        suggestionsDao.deleteItemChildrenRelation(parent.id, child.id)
    }

    fun deleteOptionFromItemSuggestion(item: ItemSuggestion, option: OptionSuggestion) {
        suggestionsDao.deleteItemOptionRelation(item.id, option.id)
    }

    fun deleteValueSuggestion(value: ValueSuggestion) {
        suggestionsDao.deleteValueSuggestion(value.id)
    }

    fun getItemSuggestion(section: Section, name: String): ItemSuggestion? {
        return suggestionsDao.getItemSuggestion(template.id, section.name, name)
    }

    fun getItemSuggestions(sectionName: String, names: List<String>): List<ItemSuggestion> {
        return suggestionsDao.getItemsSuggestions(template.id, sectionName, names)
    }

    /**
     * Searches the section after currentSection, where the children of an item live. On the last
     * section, getNext() is null and the result is empty without a query.
     */
    fun getItemsSuggestions(currentSection: Section, search: String): List<ItemSuggestion> {
        val nextSection = currentSection.getNext() ?: return emptyList()

        val internalQuery = search.trim()
        val safeQuery = internalQuery.escapeSpecialCharacters()
        // A search of "  door " trims to "door" and, once escaped, becomes "%door%", matching
        // names that contain it. A blank escaped text becomes "%", which matches every name in the
        // section.
        val queryWithLike = if (safeQuery.isNotBlank()) "%$safeQuery%" else "%"
        return suggestionsDao.getItemsSuggestions(template.id, nextSection.name, queryWithLike)
    }

    fun getItemsSuggestionsLive(currentSection: Section, search: String): LiveData<List<ItemSuggestion>> {
        // Builds the same pattern as the blocking search. On the last section it returns an
        // already filled LiveData holding an empty list instead of observing the DAO.
        val nextSection = currentSection.getNext() ?: return MutableLiveData(emptyList())
        val internalQuery = search.trim()
        val safeQuery = internalQuery.escapeSpecialCharacters()
        val queryWithLike = if (safeQuery.isNotBlank()) "%$safeQuery%" else "%"
        return suggestionsDao.getItemsSuggestionsLive(template.id, nextSection.name, queryWithLike)
    }

    fun getOptionSuggestion(
        section: Section,
        parentName: String,
        optionType: OptionType,
        optionLabel: String
    ): OptionSuggestion? {
        // Resolves the parent item by name first. If it has no suggestion, the option lookup is
        // skipped and null is returned.
        return suggestionsDao
            .getItemSuggestion(template.id, section.name, parentName)
            ?.let { itemSuggestion ->
                suggestionsDao.getOptionSuggestionByLabel(
                    itemSuggestion.id,
                    optionType.type,
                    optionLabel
                )
            }
    }

    fun getOptionsSuggestions(section: Section, optionType: OptionType, parentName: String): List<OptionSuggestion> {
        return getItemSuggestion(section, parentName)
            ?.let { suggestionsDao.getOptionsSuggestionsByItem(it.id, optionType.type) }
            ?: emptyList()
    }

    fun getOptionsSuggestionsLive(
        sectionIndex: Int,
        optionType: OptionType,
        parentName: String,
        orderByPriority: Boolean = true
    ): LiveData<List<OptionSuggestion>> {
        // Both branches filter by section index; the flag only chooses which DAO query runs.
        return if (orderByPriority) {
            suggestionsDao.getOptionsSuggestionsByPriorityLive(
                template.id,
                sectionIndex,
                optionType.type,
                parentName
            )
        }
        else {
            suggestionsDao.getOptionsSuggestionsLive(
                template.id,
                sectionIndex,
                optionType.type,
                parentName
            )
        }
    }

    fun getTagActionsByItemOrTagName(itemType: String, itemName: String, tagNames: List<String>): List<TagAction> {
        return suggestionsDao.getTagActionsByItemOrTagName(template.id, itemType, itemName, tagNames)
    }

    fun getTagsSuggestions(): List<TagSuggestion> {
        return suggestionsDao.getTagsSuggestions(template.id)
    }

    fun getValuesSuggestions(
        option: OptionSuggestion,
        orderByPriority: Boolean = true
    ): List<ValueSuggestion> {
        return if (orderByPriority) {
            suggestionsDao.getValuesSuggestionsByPriority(option.id)
        } else {
            suggestionsDao.getValuesSuggestions(option.id)
        }
    }

    /**
     * Records that childName was chosen under parentName. The parent is found or inserted in
     * currentSection, the child in the next section, and an ItemChildren row links their ids.
     * Returns the child, or null on the last section, where the parent is still saved but nothing
     * is linked.
     */
    fun saveItemSuggestion(currentSection: Section, parentName: String, childName: String): ItemSuggestion? {
        var sectionSuggestion = suggestionsDao.getItemSuggestion(template.id, currentSection.name, parentName)
        if (sectionSuggestion == null) {
            sectionSuggestion = ItemSuggestion(0L, currentSection.name, parentName, true, template.id)
            // The insert returns the generated row id, which replaces the 0L placeholder and is
            // needed for the link below.
            sectionSuggestion.id = suggestionsDao.insert(sectionSuggestion)
        }

        val nextSection = currentSection.getNext()
        if (nextSection != null) {
            var nextItemSuggestion = suggestionsDao.getItemSuggestion(template.id, nextSection.name, childName)
            if (nextItemSuggestion == null) {
                nextItemSuggestion = ItemSuggestion(0L, nextSection.name, childName, true, template.id)
                nextItemSuggestion.id = suggestionsDao.insert(nextItemSuggestion)
            }
            val itemChildren = ItemChildren(sectionSuggestion.id, nextItemSuggestion.id)
            suggestionsDao.insert(itemChildren)
            return nextItemSuggestion
        }
        return null
    }

    fun saveOptionSuggestion(
        section: Section,
        itemName: String,
        optionType: OptionType,
        optionLabel: String,
        rule: String?,
        value: String
    ): Boolean {
        // Set when the item or the option is newly inserted, which is exactly when an ItemOption
        // link has to be written.
        var saveRelation = false
        var itemSuggestion = getItemSuggestion(section, itemName)
        if (itemSuggestion == null) {
            itemSuggestion = ItemSuggestion(0L, section.name, itemName, true, template.id)
            itemSuggestion.id = suggestionsDao.insert(itemSuggestion)
            saveRelation = true
        }

        var optionSuggestion = suggestionsDao.getOptionSuggestionByLabel(
            itemSuggestion.id,
            optionType.type,
            optionLabel
        )
        if (optionSuggestion == null) {
            // The name joins item, section, type and label, lowercased: item "Wall", section
            // "Kitchen", label "Paint" gives "wall-kitchen-<type>-paint".
            optionSuggestion = OptionSuggestion(
                0L,
                "${itemName}-${section.name}-${optionType.type}-$optionLabel".lowercase(),
                optionType.type,
                optionLabel,
                rule,
                true,
                template.id)
            optionSuggestion.id = suggestionsDao.insert(optionSuggestion)
            saveRelation = true
        } else {
            // An option saved again only gets its priority raised; the stored row keeps its
            // existing rule.
            suggestionsDao.incrementOptionSuggestionPriority(optionSuggestion.id)
        }
        if (saveRelation) {
            val itemOption = ItemOption(itemSuggestion.id, optionSuggestion.id)
            suggestionsDao.insert(itemOption)
        }

        // Returns true if anything new was stored. A first save of a new item returns true.
        // Repeating the same call finds the item, option and value, raises both priorities and
        // returns false. A new value under an existing option also returns true.
        val valueSuggestion = suggestionsDao.getValueSuggestion(optionSuggestion.id, value)
        if (valueSuggestion == null) {
            val newValue = ValueSuggestion(0L, value, true, optionSuggestion.id)
            suggestionsDao.insert(newValue)
            return true
        } else {
            suggestionsDao.incrementValuePriority(valueSuggestion.id)
        }
        return saveRelation
    }

    fun getItemSuggestion(sectionIndex: Int, name: String): ItemSuggestion? {
        return suggestionsDao.getItemSuggestion(template.id, sectionIndex, name)
    }
}
