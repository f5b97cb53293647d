/*
 * Reads and writes a template's suggestion tree. Item suggestions belong to section suggestions
 * through section_id, option suggestions to items through item_id, and value suggestions to
 * options through option_id. Tag actions reach items through item_tag_action and options through
 * their tag_action column. Most list queries sort by priority descending, and the increment
 * methods raise one row's priority by one, which can move that row ahead in those lists. Join
 * queries flatten several levels into the Custom models, and their inner joins drop any row whose
 * parent row is missing.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.MapColumn
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.cylerel.vistorias.template.data.entity.ItemChildren
import br.com.cylerel.vistorias.template.data.entity.ItemOption
import br.com.cylerel.vistorias.template.data.entity.ItemSuggestion
import br.com.cylerel.vistorias.template.data.entity.ItemTagAction
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.data.entity.TagSuggestion
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomItemSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomOptionSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomValueSuggestion

@Dao
abstract class SuggestionsDao {

    /** ITEMS **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(item: ItemSuggestion) : Long

    /**
     * Room updates the row with the same primary key. If the update clashes with another
     * constraint, REPLACE deletes the other row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(item: ItemSuggestion)

    /**
     * Matches type and name exactly and returns null when no row exists.
     */
    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId " +
            "AND `type`=:type AND `name`=:name LIMIT 1")
    abstract fun getItemSuggestion(templateId: Long, type: String, name: String):
            ItemSuggestion?

    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId " +
            "AND `type`=:type AND `name` LIKE '%'||:search||'%' ORDER BY priority DESC")
    /**
     * This is a substring search built as '%' + search + '%', so "door" matches "Front door".
     * SQLite LIKE ignores ASCII case, an empty search matches every non-null name, and % or _
     * inside search act as wildcards.
     */
    abstract fun getItemsSuggestions(templateId: Long, type: String, search: String): List<ItemSuggestion>

    /**
     * Fetches several items at once by exact name. Room expands the list into one bound parameter
     * per element.
     */
    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId " +
            "AND `type`=:type AND `name` IN (:names)")
    abstract fun getItemsSuggestions(templateId: Long, type: String, names: List<String>): List<ItemSuggestion>

    /**
     * LiveData version of the same search. Room re-runs it and emits a new list whenever
     * item_suggestions changes.
     */
    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId " +
            "AND `type`=:type AND `name` LIKE '%'||:search||'%' ORDER BY priority DESC")
    abstract fun getItemsSuggestionsLive(templateId: Long, type: String, search: String): LiveData<List<ItemSuggestion>>

    /**
     * Lists items whose item_id column holds the given id, highest priority first.
     */
    @Query("SELECT * FROM item_suggestions WHERE item_id=:itemId ORDER BY priority DESC")
    abstract fun getItemSuggestionsFromParent(itemId: Long) : List<ItemSuggestion>

    /**
     * Deletes item rows only; this statement removes no option, value or tag rows.
     */
    @Query("DELETE FROM item_suggestions WHERE template_id=:templateId")
    abstract fun deleteAllItems(templateId: Long)

    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId")
    abstract fun getItemsSuggestionsByTemplate(templateId: Long): List<ItemSuggestion>

    /**
     * Locates an item by its own section_order column rather than by joining section_suggestions,
     * unlike the joined option queries.
     */
    @Query("SELECT * FROM item_suggestions WHERE template_id=:templateId " +
            "AND section_order=:sectionIndex AND `name`=:name LIMIT 1")
    abstract fun getItemSuggestion(templateId: Long, sectionIndex: Int, name: String): ItemSuggestion?

    @Query("SELECT evaluation_group FROM item_suggestions WHERE template_id=:templateId " +
            "AND section_order=:sectionIndex AND `name`=:name AND evaluation_group NOT NULL LIMIT 1")
    /**
     * Skips rows whose evaluation_group is null. It returns the first non-null group for that
     * section and name, or null when every match lacks one.
     */
    abstract fun getItemSuggestionEvaluationGroup(templateId: Long, sectionIndex: Int, name: String): String?


    /** OPTIONS **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(option: OptionSuggestion) : Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(option: OptionSuggestion)

    /**
     * Option names are matched across the whole template, not per item. When several items have an
     * option with that name, the first row SQLite yields wins.
     */
    @Query("SELECT * FROM option_suggestions WHERE template_id=:templateId " +
            "AND `name`=:name LIMIT 1")
    abstract fun getOptionSuggestion(templateId: Long, name: String): OptionSuggestion?

    @Query("SELECT * FROM option_suggestions WHERE item_id=:itemId ORDER BY priority DESC")
    abstract fun getOptionsSuggestionsByItem(itemId: Long): List<OptionSuggestion>

    /**
     * Item, type and label must all match; returns null when no row does.
     */
    @Query("SELECT * FROM option_suggestions WHERE item_id=:itemId AND `type`=:optionType AND label=:optionLabel LIMIT 1")
    abstract fun getOptionSuggestionByLabel(itemId: Long, optionType: String, optionLabel: String): OptionSuggestion?

    @Query("SELECT * FROM option_suggestions WHERE item_id=:itemId AND `type`=:optionType")
    abstract fun getOptionsSuggestionsByItem(itemId: Long, optionType: String): List<OptionSuggestion>

    @Query("SELECT * FROM option_suggestions WHERE template_id=:templateId ORDER BY priority DESC")
    abstract fun getOptionsSuggestionsByTemplate(templateId: Long): List<OptionSuggestion>

    @Query("SELECT * FROM option_suggestions WHERE template_id=:templateId AND `type`=:optionType ORDER BY priority DESC")
    abstract fun getOptionsSuggestionsByType(templateId: Long, optionType: String): List<OptionSuggestion>

    /**
     * Walks from option to item to section. It keeps options whose item is named parentName and
     * whose section's section_order equals sectionIndex. The LiveData re-emits when any of the
     * three joined tables changes.
     */
    @Query("SELECT o.* FROM option_suggestions AS o " +
            "INNER JOIN item_suggestions AS i ON o.item_id=i.id " +
            "INNER JOIN section_suggestions AS s ON i.section_id=s.id  " +
            "WHERE o.template_id=:templateId AND o.`type`=:optionType  AND s.section_order=:sectionIndex " +
            "AND i.name=:parentName ORDER BY o.priority DESC")
    abstract fun getOptionsSuggestionsLive(templateId: Long, sectionIndex: Int, optionType: String, parentName: String): LiveData<List<OptionSuggestion>>

    /**
     * Runs the same joined query as getOptionsSuggestionsLive, also ordered by option priority
     * descending.
     */
    @Query("SELECT o.* FROM option_suggestions AS o " +
            "INNER JOIN item_suggestions AS i ON o.item_id=i.id " +
            "INNER JOIN section_suggestions AS s ON i.section_id=s.id  " +
            "WHERE o.template_id=:templateId AND o.`type`=:optionType  AND s.section_order=:sectionIndex " +
            "AND i.name=:parentName ORDER BY o.priority DESC")
    abstract fun getOptionsSuggestionsByPriorityLive(templateId: Long, sectionIndex: Int, optionType: String, parentName: String): LiveData<List<OptionSuggestion>>

    @Query("DELETE FROM option_suggestions WHERE template_id=:templateId")
    abstract fun deleteAllOptions(templateId: Long)

    /**
     * Removes only the link row between an item and an option; both the item and the option rows
     * stay in place.
     */
    @Query("DELETE FROM item_option_relation WHERE item_id=:itemId AND option_id=:optionId")
    abstract fun deleteItemOptionRelation(itemId: Long, optionId: Long)

    @Query("SELECT * FROM tag_actions WHERE template_id=:templateId AND `name`=:name LIMIT 1")
    abstract fun getTagAction(templateId: Long, name: String): TagAction?

    @Query("SELECT name, priority FROM options WHERE isCustom = 0 AND priority > 0 AND templateId = :templateId")
    abstract fun getOptionSuggestionsWithPriority(templateId: Long): Map<@MapColumn(columnName = "name") String, @MapColumn(columnName = "priority") Long>

    /**
     * Adds one inside SQL, so no read is needed first: a priority of 3 becomes 4. An unknown id
     * updates nothing.
     */
    @Query("UPDATE option_suggestions SET priority=priority+1 WHERE id=:optionId")
    abstract fun incrementOptionSuggestionPriority(optionId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(itemOption: ItemOption) : Long

    /** VALUES **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(value: ValueSuggestion) : Long

    @Query("SELECT * FROM value_suggestions WHERE option_id=:optionId")
    abstract fun getValuesSuggestions(optionId: Long): List<ValueSuggestion>

    @Query("SELECT * FROM value_suggestions WHERE option_id=:optionId ORDER BY priority DESC")
    abstract fun getValuesSuggestionsByPriority(optionId: Long): List<ValueSuggestion>

    /**
     * Exact value match within one option; returns null when none matches.
     */
    @Query("SELECT * FROM value_suggestions WHERE option_id=:optionId AND `value`=:value LIMIT 1")
    abstract fun getValueSuggestion(optionId: Long, value: String): ValueSuggestion?

    @Query("DELETE FROM value_suggestions WHERE id=:valueId")
    abstract fun deleteValueSuggestion(valueId: Long)

    /**
     * Flattens each value with its option and item. Unlike getCustomValueSuggestions, it filters
     * on the item's template_id and does no section join, so values of items without a section row
     * are kept.
     */
    @Query("SELECT v.id, v.priority, v.`value`, i.id AS " +
            "`item_id`, i.`name` AS `item_name`, o.`type` AS `option_type`, o.label AS " +
            "`option_label`, o.auto_fill_text FROM value_suggestions AS v " +
            "INNER JOIN option_suggestions AS o ON o.id=v.option_id  " +
            "INNER JOIN item_suggestions AS i ON i.id=o.item_id " +
            "WHERE i.template_id=:templateId ORDER BY v.priority DESC")
    abstract fun getValueSuggestionsWithPriority(templateId: Long): List<CustomValueSuggestion>

    /**
     * Applies the same in-place increment used for options to one value row; an unknown id changes
     * nothing.
     */
    @Query("UPDATE value_suggestions SET priority=priority+1 WHERE id=:valueId")
    abstract fun incrementValuePriority(valueId: Long)


    /** TAG SUGGESTIONS **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(tag: TagSuggestion) : Long

    @Query("DELETE FROM tag_suggestions WHERE template_id=:templateId")
    abstract fun deleteAllTags(templateId: Long)

    @Query("SELECT * FROM tag_suggestions WHERE template_id=:templateId ORDER BY priority DESC")
    abstract fun getTagsSuggestions(templateId: Long): List<TagSuggestion>


    /** TAG ACTIONS **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(tagActions: List<TagAction>)

    /**
     * Links an item to a tag action through item_tag_action, the table that the tag-action joins
     * read.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(itemTagAction: ItemTagAction)

    /**
     * Clears tag actions only; this statement leaves item_tag_action links as they are.
     */
    @Query("DELETE FROM tag_actions WHERE template_id=:templateId")
    abstract fun deleteAllTagActions(templateId: Long)

    @Query("SELECT * FROM tag_actions WHERE template_id=:templateId")
    abstract fun getTagActionsByTemplate(templateId: Long): List<TagAction>

    /**
     * Finds the tag actions linked to one item id through item_tag_action.
     */
    @Query("SELECT * FROM tag_actions AS t " +
            "INNER JOIN item_tag_action AS i ON i.action_id=t.id " +
            "WHERE i.item_id=:itemId")
    abstract fun getTagActionsByItem(itemId: Long): List<TagAction>

    /**
     * Same lookup as the item-id version, but it identifies the item by template, type and name,
     * so the caller needs no item id.
     */
    @Query("SELECT t.* FROM tag_actions AS t " +
            "INNER JOIN item_tag_action AS i ON i.action_id=t.id " +
            "INNER JOIN item_suggestions AS s ON s.id=i.item_id " +
            "WHERE s.template_id=:templateId AND s.`type`=:itemType AND s.`name`=:itemName")
    abstract fun getTagActionsByItem(templateId: Long, itemType: String, itemName: String): List<TagAction>

    /**
     * Narrows the previous query to tag actions whose name is in tagsNames.
     */
    @Query("SELECT t.* FROM tag_actions AS t " +
            "INNER JOIN item_tag_action AS i ON i.action_id=t.id " +
            "INNER JOIN item_suggestions AS s ON s.id=i.item_id " +
            "WHERE s.template_id=:templateId AND s.`type`=:itemType AND s.`name`=:itemName " +
            "AND t.name IN (:tagsNames)")
    abstract fun getTagActionsByItemOrTagName(templateId: Long, itemType: String, itemName: String, tagsNames: List<String>): List<TagAction>

    /**
     * Follows an option to its tag action, and item_option_relation to the item. The value
     * argument is compared with the option's type column and autoFillText with the action's
     * auto_fill_text. Returns the first match or null.
     */
    @Query("SELECT t.* FROM tag_actions AS t " +
            "INNER JOIN option_suggestions AS o ON o.tag_action=t.id " +
            "INNER JOIN item_option_relation AS r ON r.option_id=o.id " +
            "WHERE r.item_id=:itemId AND t.auto_fill_text=:autoFillText AND o.`type`=:value LIMIT 1")
    abstract fun getTagActionByValueAndAutoFillText(itemId: Long, value: String, autoFillText: String): TagAction?


/** CHILDREN ITEMS **/

    @Query("DELETE FROM item_children WHERE parent_id=:parentId AND children_id=:childId")
    abstract fun deleteItemChildrenRelation(parentId: Long, childId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(itemChildren: ItemChildren)

    /** OTHERS **/

    @Query("SELECT s.section_order AS `section_index`, i.name AS `item_name`, o.label AS `label`, " +
            "o.type AS `type`, o.priority AS `priority`, o.id AS `id`, o.auto_fill_text FROM option_suggestions AS o " +
            "INNER JOIN item_suggestions AS i ON o.item_id=i.id " +
            "INNER JOIN section_suggestions AS s ON i.section_id=s.id " +
            "WHERE o.template_id=:templateId")
    /**
     * Flattens every option of the template into CustomOptionSuggestion, together with its item
     * name and section order. The inner joins drop options whose item or section row is missing.
     */
    abstract fun getCustomOptionSuggestions(templateId: Long) : List<CustomOptionSuggestion>

    /**
     * Applies the same flattening one level deeper, for values, filtered on the option's
     * template_id.
     */
    @Query("SELECT s.section_order AS `section_index`, i.name AS `item_name`, v.value AS `value`, " +
            "o.label AS `option_label`, o.type AS `option_type`, v.priority AS `priority`, " +
            "v.id AS `id`, o.auto_fill_text FROM value_suggestions AS v " +
            "INNER JOIN option_suggestions AS o ON v.option_id=o.id " +
            "INNER JOIN item_suggestions AS i ON o.item_id=i.id " +
            "INNER JOIN section_suggestions AS s ON i.section_id=s.id " +
            "WHERE o.template_id=:templateId")
    abstract fun getCustomValueSuggestions(templateId: Long) : List<CustomValueSuggestion>

    /**
     * Item-level projection giving each item with its section order, type, priority and id. Items
     * with no matching section row are left out.
     */
    @Query("SELECT s.section_order AS `section_index`, i.name AS `item_name`, i.type AS 'item_type', " +
            "i.priority AS `priority`, i.id AS `id` FROM item_suggestions AS i " +
            "INNER JOIN section_suggestions AS s ON i.section_id=s.id " +
            "WHERE i.template_id=:templateId")
    abstract fun getCustomItemSuggestions(templateId: Long): List<CustomItemSuggestion>


}
