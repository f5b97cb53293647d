/*
 * Keeps inspection templates in the local database and converts them to and from their JSON DTO
 * form. It imports cloud settings, the catalog of available templates and full template documents
 * into entity rows, and exportTemplate rebuilds the same DTO shape from those rows. Each stored
 * LocalTemplate is returned as a Template that also carries the cloud setting for its inspection
 * type and the one stored under "default". importTemplate is the main path: inside one transaction
 * it upserts the template row, replaces its sections, and replaces validations, suggestions and
 * defaults only when their version counters rise or overwrite is set. Two in-memory maps cache
 * templates and sections; they are filled only by lookups that pass withCache and are emptied by
 * imports, deletes and custom suggestion saves.
 */
package br.com.cylerel.vistorias.template

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import br.com.cylerel.vistorias.common.tags.VistoriaTemplateTag
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.entity.AvailableTemplate
import br.com.cylerel.vistorias.template.data.entity.CloudSetting
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import br.com.cylerel.vistorias.template.data.entity.ItemChildren
import br.com.cylerel.vistorias.template.data.entity.ItemDefaults
import br.com.cylerel.vistorias.template.data.entity.ItemHint
import br.com.cylerel.vistorias.template.data.entity.ItemOption
import br.com.cylerel.vistorias.template.data.entity.ItemSuggestion
import br.com.cylerel.vistorias.template.data.entity.ItemTagAction
import br.com.cylerel.vistorias.template.data.entity.LocalTemplate
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.PathValidation
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.data.entity.TagSuggestion
import br.com.cylerel.vistorias.template.data.entity.Validation
import br.com.cylerel.vistorias.template.data.entity.ValidationFunction
import br.com.cylerel.vistorias.template.data.entity.ValidationKeyPath
import br.com.cylerel.vistorias.template.data.entity.ValidationTarget
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import br.com.cylerel.vistorias.template.data.model.Config
import br.com.cylerel.vistorias.template.data.model.CustomItemSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomOptionSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomValueSuggestion
import br.com.cylerel.vistorias.template.data.model.EvaluationItem
import br.com.cylerel.vistorias.template.data.model.Permissions
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.serialization.AvailableTemplateDTO
import br.com.cylerel.vistorias.template.serialization.CloudSettingDTO
import br.com.cylerel.vistorias.template.serialization.GeneralInfoDTO
import br.com.cylerel.vistorias.template.serialization.ItemDTO
import br.com.cylerel.vistorias.template.serialization.ItemDefaultsDTO
import br.com.cylerel.vistorias.template.serialization.ItemHintsDTO
import br.com.cylerel.vistorias.template.serialization.MarkerDTO
import br.com.cylerel.vistorias.template.serialization.OptionDTO
import br.com.cylerel.vistorias.template.serialization.SectionDTO
import br.com.cylerel.vistorias.template.serialization.SuggestionsDTO
import br.com.cylerel.vistorias.template.serialization.TagActionDTO
import br.com.cylerel.vistorias.template.serialization.TemplateDTO
import br.com.cylerel.vistorias.template.serialization.TemplateGsonProvider
import br.com.cylerel.vistorias.template.serialization.ValidationDTO
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.concurrent.Callable
import java.util.HashMap

object Templates {
    /**
     * The database instance and every DAO below are taken once, when the object is first accessed,
     * and shared by all methods.
     */
    private val database = TemplateDatabase.getInstance()
    private val templateDao = database.templateDao()
    private val validationDao = database.validationDao()
    private val suggestionsDao = database.suggestionsDao()
    private val sectionDao = database.sectionDao()
    private val defaultsDao = database.defaultsDao()
    private val hintDao = database.hintDao()
    private val generalInfoDao = database.generalInfoDao()
    /**
     * The single Gson instance used for every DTO parse and every JSON tree built here.
     */
    private val gson = TemplateGsonProvider.provide()

    /**
     * Each call runs two cloud setting queries: one for the template's own inspection type and one
     * for the row stored under the key "default". The list methods below therefore run two extra
     * queries per template.
     */
    private fun toTemplate(localTemplate: LocalTemplate): Template {
        val cloudSetting = templateDao.getCloudSetting(localTemplate.inspectionType)
        val cloudSettingDefault = templateDao.getCloudSetting("default")
        return Template(localTemplate, cloudSetting, cloudSettingDefault)
    }

    /**
     * Keyed by template UUID. A null value can be stored, and getByUUID treats it as a miss, so a
     * template that was absent is looked up again on the next call.
     */
    private val cachedTemplates = HashMap<String, Template?>()
    /**
     * Outer key is the template identifier, inner key is the section index passed to getSection.
     * The Section itself is loaded by the template's numeric id.
     */
    private val cachedSections = HashMap<String, HashMap<Int, Section?>>()

    /**
     * Called before importTemplate opens its transaction, after a successful delete and at the end
     * of saveCustomSuggestions, so cached templates or sections are never served after those
     * writes.
     */
    private fun clearCache() {
        cachedTemplates.clear()
        cachedSections.clear()
    }

    /**
     * The JSON must be an object whose keys are inspection types and whose values are setting
     * objects. Every entry is parsed before anything is deleted, so a value that is not an object
     * makes asJsonObject throw and the stored settings stay as they were.
     */
    fun importCloudSettings(json: JsonElement) {
        val array = json.asJsonObject
        val templates =
            array.keySet().mapNotNull { key ->
                val json = array.get(key)?.asJsonObject ?: return@mapNotNull null
                // A null from Gson still yields a row for the key, with null permissions and
                // config, because the DTO is read through safe calls.
                val cloudSettingDTO = gson.fromJson(json, CloudSettingDTO::class.java)

                // For example, {"default": {...}, "car": {...}} produces two rows, and the
                // "default" row is the fallback that toTemplate passes to every Template.
                val cloudSetting = CloudSetting(inspectionType = key)
                cloudSetting.permissions = cloudSettingDTO?.permissions
                cloudSetting.config = cloudSettingDTO?.config

                cloudSetting
            }
        // Replaces the whole set: every existing setting row is removed and the new list is
        // inserted, so inspection types missing from the JSON lose their settings.
        deleteAllCloudTypeSettings()
        templateDao.insertCloudSettings(templates)
    }

    fun getAllTypesInstalled(): List<String> {
        return templateDao.getInspectionTypesInstalled()
    }

    /**
     * Syncs the catalog by difference under isSame instead of replacing it. With stored {A, B} and
     * incoming {B2, C}, where B2 isSame B, A is deleted, C is inserted and B keeps its stored row.
     * B2's fields are not written.
     */
    fun importAvailableTemplates(json: JsonElement) {
        // available templates already stored
        val oldTemplates = getAllAvailable()

        // read new available templates
        val templates = json.asJsonArray.mapNotNull {
            // mapNotNull drops array elements that Gson turns into null, such as JSON null
            // entries.
            gson.fromJson(it, AvailableTemplateDTO::class.java)
        }.map {
            AvailableTemplate(
                identifier = it.id,
                type = it.type,
                name = it.name,
                shortName = it.shortName,
                icon = it.icon,
                color = it.color,
                filepath = it.filepath,
                version = it.version,
                minAppVersion = it.minAppVersionCode
            )
        }
        // delete old templates missing from the new list
        val templatesToBeDeleted = oldTemplates.filter { oldTemplate ->
            templates.none { newTemplate -> newTemplate.isSame(oldTemplate) }
        }
        // Deletion must compare against oldTemplates, which was read before any change, so this
        // step and the insert below work from the same snapshot.
        templateDao.delete(templatesToBeDeleted)

        // insert templates that don't already exist on database
        val templatesToBeInserted = templates.filter { newTemplate ->
            oldTemplates.none { oldTemplate -> newTemplate.isSame(oldTemplate) }
        }
        // Only entries with no stored match under isSame are inserted, which avoids duplicate rows
        // for templates already in the catalog.
        templateDao.insert(templatesToBeInserted)
    }

    fun deleteAllCloudTypeSettings() {
        templateDao.deleteAllCloudTypeSettings()
    }

    fun deleteAllAvailableTemplates() {
        templateDao.deleteAllAvailableTemplates()
    }

    /**
     * The row is reloaded by identifier and updated only if it exists. The passed Template object
     * itself is not changed.
     */
    fun setHash(template: Template, hash: String) {
        val dbTemplate = templateDao.getLocalTemplate(template.identifier)
        dbTemplate?.let {
            it.hash = hash
            templateDao.update(it)
        }
    }

    /**
     * Same pattern as setHash: it does nothing when no stored row has this identifier.
     */
    fun setName(template: Template, name: String) {
        val dbTemplate = templateDao.getLocalTemplate(template.identifier)
        dbTemplate?.let {
            it.name = name
            templateDao.update(it)
        }
    }

    fun getAllAvailable(): List<AvailableTemplate> {
        return templateDao.getAvailableTemplates()
    }

    fun getAvailableTemplates(types: List<String>): List<AvailableTemplate> {
        return templateDao.getAvailableTemplates(types)
    }

    /**
     * Maps every installed LocalTemplate through toTemplate, so cloud settings are attached to
     * each result.
     */
    fun getAllInstalled(): List<Template> {
        val templates = templateDao.getLocalTemplates()
        return templates.map {
            toTemplate(it)
        }
    }

    /**
     * Returns null when no installed template has this hash.
     */
    fun getByHash(hash: String): Template? {
        return templateDao.getByHash(hash)?.let { toTemplate(it) }
    }

    fun getByInspectionType(inspectionType: String): List<Template> {
        val templates = templateDao.getLocalTemplates(inspectionType)
        return templates.map {
            toTemplate(it)
        }
    }

    fun getAvailableTemplate(type: String): AvailableTemplate? {
        return templateDao.getAvailableTemplate(type)
    }

    fun getAvailableTemplateByUUID(uuid: String): AvailableTemplate? {
        return templateDao.getAvailableTemplateByUUID(uuid)
    }

    /**
     * With withCache, a miss or a cached null runs the query and stores the result, even when that
     * result is null. Without it, the cache is neither read nor written.
     */
    fun getByUUID(uuid: String, withCache: Boolean = false): Template? {
        return if (withCache) {
            if (!cachedTemplates.containsKey(uuid) || cachedTemplates[uuid] == null) {
                cachedTemplates[uuid] = templateDao.getLocalTemplate(uuid)?.let { toTemplate(it) }
            }
            cachedTemplates[uuid]
        } else {
            templateDao.getLocalTemplate(uuid)?.let { toTemplate(it) }
        }
    }

    /**
     * Filtering happens after toTemplate, so isAllowedToCreate can read the attached cloud
     * settings. A null inspectionType means all installed templates.
     */
    fun getAllAllowedToCreate(inspectionType: String? = null): List<Template> {
        val templates = if (inspectionType != null) {
            templateDao.getLocalTemplates(inspectionType)
        } else {
            templateDao.getLocalTemplates()
        }
        return templates.map { toTemplate(it) }.filter { it.isAllowedToCreate() }
    }

    /**
     * The transform runs on every emission of the DAO LiveData and rebuilds each Template with its
     * cloud setting queries, so changes to settings show up on the next emission.
     */
    fun getAllAllowedToCreateLive(inspectionType: String? = null): LiveData<List<Template>> {
        val liveData = if (inspectionType != null) {
            templateDao.getLocalTemplatesLive(inspectionType)
        } else {
            templateDao.getLocalTemplatesLive()
        }
        return liveData.map {
            it.map { toTemplate(it) }.filter { it.isAllowedToCreate() }
        }
    }

    /**
     * The suggestion is looked up by the section's templateId and its order, together with the
     * item name.
     */
    fun getEvaluationGroup(name: String, section: Section): String? {
        return suggestionsDao.getItemSuggestionEvaluationGroup(section.templateId, section.order, name)
    }

    fun getGeneralInfoList(template: Template): List<GeneralInfo> {
        return generalInfoDao.getByTemplate(template.id)
    }

    fun getRequiredGeneralInfoList(template: Template): List<GeneralInfo> {
        return generalInfoDao.getRequiredByTemplate(template.id)
    }

    fun getKeysGeneralInfo(template: Template): GeneralInfo? {
        return generalInfoDao.getKeysGeneralInfoByTemplate(template.id)
    }

    /**
     * parentItemName is passed through unchanged, including null, so the DAO decides how a missing
     * parent is matched.
     */
    fun getHints(template: Template, name: String, parentItemName: String?): ItemHint? {
        return hintDao.getItemHint(template.id, name, parentItemName)
    }

    /**
     * The DTO is parsed and the caches are cleared before the transaction starts, so a parse error
     * throws before any write. A failure inside the Callable leaves the database as the
     * transaction found it.
     */
    fun importTemplate(json: JsonElement, overwrite: Boolean = false): Template? {
        val templateDto = gson.fromJson(json, TemplateDTO::class.java)
        clearCache()
        return database.runInTransaction<Template?>(Callable {
            val template = templateDao.getLocalTemplate(templateDto.id)
            // Computed once and written on both the insert and the update path, so every import
            // resets the stored ztTag to the default tag number.
            val defaultZtTag = VistoriaTemplateTag.createDefault().number

            // A new row is inserted first so the generated id can be placed on it. Every child
            // table written below references that id as templateId.
            val dbTemplate = if (template == null) {
                val newTemplate = LocalTemplate(
                    templateDto.id,
                    templateDto.name,
                    templateDto.inspectionType,
                    templateDto.shortName,
                    templateDto.color,
                    templateDto.icon,
                    templateDto.priority,
                    templateDto.version,
                    defaultZtTag
                )

                newTemplate.id = templateDao.insert(newTemplate)
                newTemplate
            } else template

            // update template
            dbTemplate.name = templateDto.name
            dbTemplate.shortName = templateDto.shortName
            dbTemplate.color = templateDto.color
            dbTemplate.icon = templateDto.icon
            dbTemplate.priority = templateDto.priority
            dbTemplate.version = templateDto.version
            dbTemplate.ztTag = defaultZtTag
            dbTemplate.config = gson.fromJson(templateDto.config, Config::class.java)
            // The summary is turned to a string and parsed again as a JsonArray, which stores a
            // separate JsonArray instance instead of the DTO's element.
            dbTemplate.summary = gson.fromJson(templateDto.summary.toString(), JsonArray::class.java)
            dbTemplate.permissions = gson.fromJson(templateDto.permissions, Permissions::class.java)
            // This first update saves the header fields before the child imports. The version
            // counters changed below are saved by the second update at the end.
            templateDao.update(dbTemplate)

            // create sections instances
            importSections(templateDto.sections, dbTemplate)

            // Example: stored versionValidations 3 and incoming 3 skips the import unless
            // overwrite is set; incoming 4 replaces every validation and records 4.
            if (overwrite || templateDto.versionValidations > dbTemplate.versionValidations) {
                importValidations(templateDto.validations, dbTemplate)
                dbTemplate.versionValidations = templateDto.versionValidations
            }

            if (overwrite || templateDto.versionSuggestions > dbTemplate.versionSuggestions) {
                importSuggestions(templateDto.suggestions, dbTemplate)
                dbTemplate.versionSuggestions = templateDto.versionSuggestions
            }

            if (overwrite || templateDto.versionDefaults > dbTemplate.versionDefaults) {
                importDefaults(templateDto.defaults, dbTemplate)
                dbTemplate.versionDefaults = templateDto.versionDefaults
            }

            // A null hints list leaves the stored hints in place, while an empty list deletes them
            // all. General info below follows the same rule.
            templateDto.hints?.let {
                importHints(it, dbTemplate)
            }

            templateDto.generalInfo?.let {
                importGeneralInfo(it, dbTemplate)
            }

            // Persists the version counters raised above. Without this second update the next
            // import would replace the same data again.
            templateDao.update(dbTemplate)
            return@Callable toTemplate(dbTemplate)
        })
    }

    /**
     * Returns JsonNull when no template has this identifier. Otherwise it builds a TemplateDTO
     * whose fields mirror what importTemplate reads.
     */
    @JvmStatic
    fun exportTemplate(identifier: String): JsonElement {
        val localTemplate = templateDao.getLocalTemplate(identifier) ?: return JsonNull.INSTANCE

        // versionValidations, validations
        val validations = validationDao.getValidations(localTemplate.id)
        // Every validation costs three extra queries, one each for functions, targets and key
        // paths. Function params are stored as JSON text and parsed back into arrays.
        val validationsDTO = validations.map {
            val validationFunctions = validationDao.getValidationFunctions(it.id)
            val functionsDTO = validationFunctions.map {
                val params = gson.fromJson(it.params, JsonArray::class.java)
                ValidationDTO.FunctionDTO(name = it.name, params = params)
            }
            val validationTargets = validationDao.getValidationTargets(it.id)
            val targets = validationTargets.map { it.value }
            val validationKeyPaths = validationDao.getValidationKeyPaths(it.id)
            val keyPaths = validationKeyPaths.map { it.path }
            ValidationDTO(
                name = it.name,
                level = it.severityLevel,
                targetKey = it.targetKey,
                targets = targets,
                keyPaths = keyPaths,
                functions = functionsDTO
            )
        }

        // Missing permissions, summary or config are exported as an empty object or array, so
        // these three fields are never null in the output.
        val permissionsDTO = gson.toJsonTree(localTemplate.permissions ?: JsonObject()).asJsonObject
        val summaryDTO = gson.toJsonTree(localTemplate.summary ?: JsonArray()).asJsonArray
        val configDTO = gson.toJsonTree(localTemplate.config ?: JsonObject()).asJsonObject

        // sections
        val sections = sectionDao.getSections(localTemplate.id)
        // Tabs and evaluations are stored as lists and turned back into JSON arrays for the DTO.
        val sectionsDTO = sections.map {
            val evaluations = gson.toJsonTree(it.evaluations).asJsonArray
            val tabs = gson.toJsonTree(it.tabs).asJsonArray
            SectionDTO(
                name = it.name,
                label = it.label,
                order = it.order,
                tabs = tabs,
                evaluations = evaluations
            )
        }

        // suggestions
        val optionsSuggestions = suggestionsDao.getOptionsSuggestionsByTemplate(localTemplate.id)
        // Option and value priorities of 0 are left out. Values a(0) and b(5) export as values [a,
        // b] with valuesPriority {b: 5}, and an option with no positive value priority gets null
        // instead of an empty map.
        val optionsSuggestionsDTO = optionsSuggestions.map {
            val valuesSuggestions = suggestionsDao.getValuesSuggestions(it.id)
            val optionValues = valuesSuggestions.filter {
                it.priority > 0
            }.associate { it.value to it.priority }
            // Custom options and their values come out with the standard ones. isCustom is kept on
            // the option, but values carry no such flag in the DTO.
            OptionDTO(
                name = it.name,
                type = it.type,
                label = it.label,
                rule = it.rule,
                values = valuesSuggestions.map { it.value },
                priority = if (it.priority > 0) it.priority else null,
                valuesPriority = optionValues.ifEmpty { null },
                isCustom = it.isCustom
            )
        }

        val itemsSuggestions = suggestionsDao.getItemsSuggestionsByTemplate(localTemplate.id)
        // Children, options and tag actions are exported by name only, so import has to resolve
        // them again by name and section.
        val itemsSuggestionsDTO = itemsSuggestions.map { it ->
            val options = suggestionsDao.getOptionsSuggestionsByItem(it.id).map { it.name }
            val items = suggestionsDao.getItemSuggestionsFromParent(it.id).map { it.name }
            val tagActions = suggestionsDao.getTagActionsByItem(it.id).map { it.name }
            ItemDTO(
                name = it.name,
                section = it.type,
                options = options,
                items = items,
                tagActions = tagActions,
                evaluationGroup = it.evaluationGroup,
                weight = it.weight,
                isCustom = it.isCustom
            )
        }

        // Markers are the exported form of the stored tag suggestions, with name and tags copied
        // straight across.
        val markers = suggestionsDao.getTagsSuggestions(localTemplate.id)
        val markersDTO = markers.map { MarkerDTO(name = it.name, tags = it.tags) }

        val tagAction = suggestionsDao.getTagActionsByTemplate(localTemplate.id)
        val tagActionDTO = tagAction.map { TagActionDTO(name = it.name, value = it.value, autoFillText = it.autoFillText) }

        val suggestionMap = SuggestionsDTO(
            options = optionsSuggestionsDTO,
            items = itemsSuggestionsDTO,
            markers = markersDTO,
            tagActions = tagActionDTO,
        )

        // defaults
        val allDefaults = defaultsDao.getAllItemDefaults(localTemplate.id)
        // items and details are stored as JSON strings, as importDefaults writes them, and parsed
        // back into arrays here.
        val defaultsDTO = allDefaults.map {
            ItemDefaultsDTO(
                name = it.name,
                section = it.section,
                items = gson.fromJson(it.items, JsonArray::class.java),
                details = gson.fromJson(it.details, JsonArray::class.java)
            )
        }

        val hints = hintDao.getAll(localTemplate.id)
        val hintDTO = hints.map {
            ItemHintsDTO(
                itemName = it.name,
                parentItemName = it.parentItemName,
                content = it.content,
            )
        }
        // An empty list becomes null, and importTemplate skips general info when the field is
        // null, so re-importing this output keeps whatever general info is stored at that point.
        val generalInfoDTO = generalInfoDao.getByTemplate(localTemplate.id).map {
            GeneralInfoDTO(
                key = it.key,
                title = it.title,
                subtitle = it.subtitle,
                fields = it.fields.map(GeneralInfo.GeneralInfoField::toDTO),
                required = it.required,
                multiple = it.multiple,
                photosEnabled = it.photosEnabled,
                videosEnabled = it.videosEnabled,
                tags = it.tags,
            )
        }.ifEmpty { null }

        // The DTO is turned into a JsonElement tree rather than a string, so callers can change it
        // or write it out themselves.
        return gson.toJsonTree(
            TemplateDTO(
                id = localTemplate.identifier,
                name = localTemplate.name,
                inspectionType = localTemplate.inspectionType,
                shortName = localTemplate.shortName,
                color = localTemplate.color,
                icon = localTemplate.icon,
                priority = localTemplate.priority,
                summary = summaryDTO,
                config = configDTO,
                permissions = permissionsDTO,
                sections = sectionsDTO,
                versionValidations = localTemplate.versionValidations,
                validations = validationsDTO,
                versionSuggestions = localTemplate.versionSuggestions,
                suggestions = suggestionMap,
                versionDefaults = localTemplate.versionDefaults,
                defaults = defaultsDTO,
                version = localTemplate.version,
                hints = hintDTO,
                generalInfo = generalInfoDTO,
            )
        )
    }

    /**
     * Every validation of the template is deleted first, then each one is inserted with its
     * functions, key path links and targets under the newly generated id.
     */
    private fun importValidations(validations: List<ValidationDTO>, dbTemplate: LocalTemplate) {
        validationDao.deleteAllValidations(dbTemplate.id)
        validations.forEach { validation ->
            val dbValidation = Validation(
                name = validation.name,
                severityLevel = validation.level,
                targetKey = validation.targetKey,
                templateId = dbTemplate.id
            )
            dbValidation.id = validationDao.insert(dbValidation)

            // validation functions
            val dbValidationFunctions = validation.functions.map { function ->
                ValidationFunction(
                    name = function.name,
                    params = function.params.toString(),
                    validationId = dbValidation.id
                )
            }
            // Function params are kept as the JSON text of their array; exportTemplate parses that
            // text again.
            validationDao.insert(dbValidationFunctions)

            // Key paths are looked up by path text alone, with no template id, so one
            // ValidationKeyPath row is reused by every validation that names that path. Only the
            // PathValidation link is new for each validation.
            validation.keyPaths.forEach { path ->
                var dbValidationKeyPath = validationDao.getValidationKeyPath(path)
                if (dbValidationKeyPath == null) {
                    dbValidationKeyPath = ValidationKeyPath(path = path)
                    dbValidationKeyPath.id = validationDao.insert(dbValidationKeyPath)
                }
                val dbPathValidation = PathValidation(
                    keyPathId = dbValidationKeyPath.id,
                    validationId = dbValidation.id
                )
                validationDao.insert(dbPathValidation)
            }

            // targets may be null, and then the validation is stored with no target rows.
            validation.targets?.forEach { target ->
                val dbValidationTarget = ValidationTarget(
                    value = target,
                    validationId = dbValidation.id
                )
                validationDao.insert(dbValidationTarget)
            }
        }
    }

    /**
     * Sections are fully replaced on every import. A null tabs or evaluations array is stored as
     * an empty list, so Section never holds null lists.
     */
    private fun importSections(sections: List<SectionDTO>, dbTemplate: LocalTemplate) {
        sectionDao.deleteAll(dbTemplate.id)
        // TypeTokens keep the generic element types, so Gson builds EvaluationItem and Tab objects
        // rather than generic maps.
        val typeEvaluation = object : TypeToken<List<EvaluationItem>>() {}.type
        val typeTabs = object : TypeToken<List<Tab>>() {}.type
        sections.forEach { section ->
            val evaluations: List<EvaluationItem>? = gson.fromJson(section.evaluations, typeEvaluation)
            val tabs: List<Tab>? = gson.fromJson(section.tabs, typeTabs)
            val dbSection = Section(
                name = section.name,
                label = section.label,
                order = section.order,
                tabs = tabs ?: listOf(),
                evaluations = evaluations ?: listOf(),
                templateId = dbTemplate.id,
            )
            sectionDao.insert(dbSection)
        }
    }

    /**
     * Custom suggestions and standard priorities are read before the delete calls below, because
     * those calls remove the rows they come from. They are then applied to the new standard rows
     * and replayed at the end.
     */
    private fun importSuggestions(suggestions: SuggestionsDTO, dbTemplate: LocalTemplate) {
        val customItemSuggestions = suggestionsDao.getCustomItemSuggestions(dbTemplate.id)
        val customOptionSuggestions = suggestionsDao.getCustomOptionSuggestions(dbTemplate.id)
        val customValueSuggestions = suggestionsDao.getCustomValueSuggestions(dbTemplate.id)

        // Stored option priorities are kept as a fallback for options whose incoming priority is
        // missing or not positive.
        val standardOptionsPriorityMap = suggestionsDao.getOptionSuggestionsWithPriority(dbTemplate.id)
        // This builds option name -> (value -> priority), so a value's earlier priority can be
        // found by its option's name and its own text.
        val standardValuesPriorityMap = suggestionsDao.getValueSuggestionsWithPriority(dbTemplate.id)
            .groupBy { it.optionName }
            .mapValues { (_, values) -> values.associate { it.value to it.priority } }

        suggestionsDao.deleteAllItems(dbTemplate.id)
        suggestionsDao.deleteAllOptions(dbTemplate.id)
        suggestionsDao.deleteAllTags(dbTemplate.id)
        suggestionsDao.deleteAllTagActions(dbTemplate.id)

        // Precedence is a positive DTO priority, then the stored priority, then 0. For example, a
        // DTO priority of null or 0 with a stored 7 gives 7, and a DTO priority of 3 gives 3.
        suggestions.options.forEach { option ->
            val optionPriority = option.priority?.takeIf { it > 0 }
                ?: standardOptionsPriorityMap[option.name]
                ?: 0L

            val dbOption = OptionSuggestion(
                name = option.name,
                type = option.type,
                label = option.label,
                rule = option.rule,
                isCustom = option.isCustom == true,
                templateId = dbTemplate.id,
                priority = optionPriority
            )
            dbOption.id = suggestionsDao.insert(dbOption)

            // Here only a null from valuesPriority falls back, so an explicit 0 in valuesPriority
            // is kept as 0 even when a stored priority exists.
            option.values.forEach { optionValue ->
                val valuePriority = option.valuesPriority?.get(optionValue)
                    ?: standardValuesPriorityMap[option.name]?.get(optionValue)
                    ?: 0L

                val dbValue = ValueSuggestion(
                    value = optionValue,
                    isCustom = false,
                    optionId = dbOption.id,
                    priority = valuePriority
                )
                suggestionsDao.insert(dbValue)
            }
        }

        // Tag actions are inserted before the items loop so that item tag action names below can
        // be found by getTagAction.
        val dbTagActions = suggestions.tagActions?.map {
            TagAction(name = it.name, value = it.value, autoFillText = it.autoFillText, templateId = dbTemplate.id)
        }
        dbTagActions?.let { suggestionsDao.insert(it) }

        // Items whose section name matches no stored section are skipped with no link, which is
        // why importSections has to run first.
        suggestions.items.forEach { item ->
            val section = sectionDao.getSection(dbTemplate.id, item.section) ?: return@forEach
            val itemSuggestion = suggestionsDao.getItemSuggestion(dbTemplate.id, section.name, item.name)

            // A row found here can be a child created by an earlier item in this loop. The else-if
            // branch then updates its evaluation group and weight to this item's DTO values.
            val dbItem = if (itemSuggestion == null) {
                val newSuggestion = ItemSuggestion(
                    name = item.name,
                    type = item.section,
                    isCustom = item.isCustom == true,
                    templateId = dbTemplate.id,
                    evaluationGroup = item.evaluationGroup,
                    weight = item.weight
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            } else if (itemSuggestion.evaluationGroup != item.evaluationGroup || itemSuggestion.weight != item.weight) {
                itemSuggestion.evaluationGroup = item.evaluationGroup
                itemSuggestion.weight = item.weight
                suggestionsDao.update(itemSuggestion)
                itemSuggestion
            } else {
                itemSuggestion
            }

            // children live in the following section; without one, no links are made
            val next = section.getNext()
            if (next != null) {
                item.items.forEach { childName ->
                    val child = suggestionsDao.getItemSuggestion(dbTemplate.id, next.name, childName)
                        ?: run {
                            // A child that is not stored yet is built from its own DTO in the next
                            // section, when there is one, so its evaluation group and weight are
                            // correct before that DTO is reached in the loop. Otherwise a bare row
                            // with defaults is inserted.
                            val childDTO = suggestions.items.find { it.section == next.name && it.name == childName }
                            val newChild = childDTO?.let { ItemSuggestion(
                                name = childName,
                                type = next.name,
                                isCustom = false,
                                templateId = dbTemplate.id,
                                evaluationGroup = childDTO.evaluationGroup,
                                weight = childDTO.weight
                            ) } ?: ItemSuggestion(
                                name = childName,
                                type = next.name,
                                isCustom = false,
                                templateId = dbTemplate.id
                            )
                            newChild.id = suggestionsDao.insert(newChild)
                            newChild
                        }
                    // Each child name adds one link row from this item to the child, whether the
                    // child was found or just created.
                    val itemChild = ItemChildren(parentId = dbItem.id, childId = child.id)
                    suggestionsDao.insert(itemChild)
                }
            }

            // Options were all inserted above, so names from this import resolve. Names with no
            // matching option are skipped without error.
            item.options.forEach { optionName ->
                val dbOption = suggestionsDao.getOptionSuggestion(dbTemplate.id, optionName) ?: return@forEach
                suggestionsDao.insert(ItemOption(itemId = dbItem.id, optionId = dbOption.id))
            }

            item.tagActions?.forEach { tagActionName ->
                val dbTagAction = suggestionsDao.getTagAction(dbTemplate.id, tagActionName) ?: return@forEach
                suggestionsDao.insert(ItemTagAction(itemId = dbItem.id, tagActionId = dbTagAction.id))
            }
        }

        // Markers are inserted as new rows each time, since the tag rows were deleted above.
        suggestions.markers.forEach { marker ->
            val dbTag = TagSuggestion(name = marker.name, tags = marker.tags, templateId = dbTemplate.id)
            suggestionsDao.insert(dbTag)
        }

        // Custom suggestions are replayed last so they attach to the new standard rows or create
        // their own custom rows.
        saveCustomSuggestions(customItemSuggestions, customOptionSuggestions, customValueSuggestions, dbTemplate)
    }

    /**
     * Defaults are fully replaced; items and details arrays are stored as JSON text, and a null
     * array is stored as null.
     */
    private fun importDefaults(defaults: List<ItemDefaultsDTO>, dbTemplate: LocalTemplate) {
        defaultsDao.deleteAll(dbTemplate.id)
        defaults.forEach { defaultsItem ->
            val itemDefaults = ItemDefaults(
                name = defaultsItem.name,
                section = defaultsItem.section,
                items = defaultsItem.items?.toString(),
                details = defaultsItem.details?.toString(),
                templateId = dbTemplate.id
            )
            defaultsDao.insert(itemDefaults)
        }
    }

    /**
     * Hints are fully replaced by the incoming list, and an empty list leaves the template with no
     * hints.
     */
    private fun importHints(hints: List<ItemHintsDTO>, dbTemplate: LocalTemplate) {
        hintDao.deleteAll(dbTemplate.id)
        hintDao.insertAll(
            hints.map {
                ItemHint(
                    name = it.itemName,
                    parentItemName = it.parentItemName,
                    content = it.content,
                    templateId = dbTemplate.id,
                )
            }
        )
    }

    /**
     * General info is fully replaced. Each field DTO is converted with GeneralInfoField.fromDTO,
     * the reverse of the toDTO used in exportTemplate.
     */
    private fun importGeneralInfo(generalInfoList: List<GeneralInfoDTO>, dbTemplate: LocalTemplate) {
        generalInfoDao.deleteAll(dbTemplate.id)
        generalInfoDao.insertAll(
            generalInfoList.map {
                GeneralInfo(
                    templateId = dbTemplate.id,
                    key = it.key,
                    title = it.title,
                    subtitle = it.subtitle,
                    fields = it.fields.map(GeneralInfo.GeneralInfoField::fromDTO),
                    required = it.required,
                    multiple = it.multiple,
                    photosEnabled = it.photosEnabled,
                    videosEnabled = it.videosEnabled,
                    tags = it.tags,
                )
            }
        )
    }

    /**
     * With withCache, a missing inner map is created first, then a missing or null section is
     * loaded and stored; a null result is stored too and queried again next time. Any exception
     * during caching falls back to a direct query that is not cached.
     */
    fun getSection(template: Template, sectionIndex: Int, withCache: Boolean = false): Section? {
        return try {
            if (withCache) {
                if (!cachedSections.containsKey(template.identifier) || cachedSections[template.identifier] == null) {
                    cachedSections[template.identifier] = hashMapOf()
                }
                if (!cachedSections[template.identifier]!!.containsKey(sectionIndex) || cachedSections[template.identifier]!![sectionIndex] == null) {
                    cachedSections[template.identifier]!![sectionIndex] = sectionDao.getSection(template.id, sectionIndex)
                }
                cachedSections[template.identifier]!![sectionIndex]
            } else {
                sectionDao.getSection(template.id, sectionIndex)
            }
        } catch (e: Exception) {
            // This fallback query is not inside the try, so an exception thrown by the DAO itself
            // still propagates to the caller.
            sectionDao.getSection(template.id, sectionIndex)
        }
    }

    /**
     * The row is looked up by the template's numeric id here, while setHash and setName use the
     * identifier. The cache is cleared only when a row was found and deleted.
     */
    fun delete(template: Template) {
        val dbTemplate = templateDao.getLocalTemplate(template.id)
        if (dbTemplate != null) {
            templateDao.delete(dbTemplate)
            clearCache()
        }
    }

    /**
     * For each custom item, the parent item and the child item are found by type and name or
     * created as custom rows, then linked. For each custom option, the option and its parent item
     * are found or created, then linked. For each custom value, its option is found or created and
     * a custom value row is inserted.
     */
    fun saveCustomSuggestions(
        itemSuggestions: List<CustomItemSuggestion>,
        optionSuggestions: List<CustomOptionSuggestion>,
        valueSuggestions: List<CustomValueSuggestion>,
        dbTemplate: LocalTemplate
    ) {
        itemSuggestions.forEach { customSuggestion ->
            // Get parent section
            val dbParentSuggestion = suggestionsDao.getItemSuggestion(
                dbTemplate.id,
                customSuggestion.parentType,
                customSuggestion.parentName
            ) ?: run {
                // A missing parent is created as a custom item with only name and type set, so the
                // custom child still has a parent to link to after the template's items were
                // replaced.
                val newSuggestion = ItemSuggestion(
                    name = customSuggestion.parentName,
                    type = customSuggestion.parentType,
                    isCustom = true,
                    templateId = dbTemplate.id
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            }
            // Get current section
            val dbChildSuggestion = suggestionsDao.getItemSuggestion(
                dbTemplate.id,
                customSuggestion.itemType,
                customSuggestion.itemName
            ) ?: run {
                val newSuggestion = ItemSuggestion(
                    name = customSuggestion.itemName,
                    type = customSuggestion.itemType,
                    isCustom = true,
                    templateId = dbTemplate.id
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            }

            val itemChild = ItemChildren(parentId = dbParentSuggestion.id, childId = dbChildSuggestion.id)
            // One link is inserted for every custom item entry, even when the parent and child
            // rows already existed.
            suggestionsDao.insert(itemChild)
        }

        optionSuggestions.forEach { customSuggestion ->
            // Get option
            val dbOptionSuggestion = suggestionsDao.getOptionSuggestion(
                dbTemplate.id,
                customSuggestion.optionName
            ) ?: run {
                // Only a newly created option takes the custom optionPriority. An option that
                // already exists keeps the priority set during the standard import.
                val newSuggestion = OptionSuggestion(
                    name = customSuggestion.optionName,
                    type = customSuggestion.optionType,
                    label = customSuggestion.optionLabel,
                    rule = customSuggestion.optionRule,
                    isCustom = true,
                    templateId = dbTemplate.id,
                    priority = customSuggestion.optionPriority
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            }
            // Get section to link with option
            val dbItemSuggestion = suggestionsDao.getItemSuggestion(
                dbTemplate.id,
                customSuggestion.parentType,
                customSuggestion.parentName
            ) ?: run {
                val newSuggestion = ItemSuggestion(
                    name = customSuggestion.parentName,
                    type = customSuggestion.parentType,
                    isCustom = true,
                    templateId = dbTemplate.id
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            }
            val itemOption = ItemOption(itemId = dbItemSuggestion.id, optionId = dbOptionSuggestion.id)
            suggestionsDao.insert(itemOption)
        }

        valueSuggestions.forEach { customSuggestion ->
            // Get option
            val dbOptionSuggestion = suggestionsDao.getOptionSuggestion(
                dbTemplate.id,
                customSuggestion.optionName
            ) ?: run {
                // Unlike the option branch above, an option created here for a custom value is
                // given no priority argument.
                val newSuggestion = OptionSuggestion(
                    name = customSuggestion.optionName,
                    type = customSuggestion.optionType,
                    label = customSuggestion.optionLabel,
                    rule = customSuggestion.optionRule,
                    isCustom = true,
                    templateId = dbTemplate.id
                )
                newSuggestion.id = suggestionsDao.insert(newSuggestion)
                newSuggestion
            }

            // Custom values keep their own stored priority and are marked custom, so a later
            // importSuggestions finds them again among the custom suggestions it reads.
            val suggestion = ValueSuggestion(
                value = customSuggestion.value,
                isCustom = true,
                optionId = dbOptionSuggestion.id,
                priority = customSuggestion.priority
            )
            suggestionsDao.insert(suggestion)
        }

        // Clears the caches because the item and option rows changed, and because this public
        // method can also be called outside importTemplate.
        clearCache()
    }
}
