/*
 * Turns an inspection's stored data into labelled rows for the sections of an inspection report.
 * Most sections come as a pair: a has* check that tells whether the section has anything to show,
 * and a build* method that returns the rows. Most builders skip any field that is null or blank,
 * using this package's nullable isNotBlank. Values come from the inspection itself or from
 * repositories that are created per call and queried by inspection id. A check followed by its
 * builder therefore repeats the same lookups. Row order is the order of the checks inside each
 * builder.
 */
package br.com.cylerel.vistorias.ui.report

import android.content.Context
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.EntryRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import entries.LocationEntry
import entries.PartySignatures
import entries.ReportEntry

object ReportSections {

    /**
     * True when buildAboutEntries would add at least one of its first three rows (code, purpose,
     * type). The inspector and people rows are not considered here.
     */
    @JvmStatic
    fun hasBasicInfo(inspection: Inspection): Boolean = inspection.building.getStringId()
        .isNotBlank() || inspection.usage.isNotBlank() || inspection.building
        .reference.isNotBlank()

    /**
     * Uses the same two lookups and blank tests as buildKeyEntries, so it is true exactly when
     * that builder returns a non-empty list. A missing entry counts as blank through the ?: ""
     * fallback.
     */
    @JvmStatic
    fun hasKeyInfo(inspection: Inspection): Boolean {
        val entryRepository = EntryRepository()
        val keysLocation =
            entryRepository.getEntryByKeyPath(inspection.id, "keysLocation")?.value ?: ""
        val SPU = entryRepository.getEntryByKeyPath(inspection.id, "SPU")?.value ?: ""
        return keysLocation.isNotBlank() || SPU.isNotBlank()
    }

    /**
     * Mirrors buildPropertyEntries field for field, so it is true exactly when that builder would
     * add at least one row. Each key path is a separate repository lookup.
     */
    @JvmStatic
    fun hasLocationInfo(inspection: Inspection): Boolean {
        val entryRepository = EntryRepository()
        val location = entryRepository.getEntryByKeyPath(inspection.id, "location")?.value
        val position = entryRepository.getEntryByKeyPath(inspection.id, "position")?.value
        val corner = entryRepository.getEntryByKeyPath(inspection.id, "corner")?.value
        val condominium =
            entryRepository.getEntryByKeyPath(inspection.id, "condominium")?.value
        val lift = entryRepository.getEntryByKeyPath(inspection.id, "lift")?.value
        val gas = entryRepository.getEntryByKeyPath(inspection.id, "gas")?.value
        val furnished =
            entryRepository.getEntryByKeyPath(inspection.id, "furnished")?.value
        val floor = entryRepository.getEntryByKeyPath(inspection.id, "floor")?.value

        return inspection.building.code.isNotBlank() ||
                location?.isNotBlank() == true ||
                position?.isNotBlank() == true ||
                corner?.isNotBlank() == true ||
                condominium?.isNotBlank() == true ||
                lift?.isNotBlank() == true ||
                gas?.isNotBlank() == true ||
                furnished?.isNotBlank() == true ||
                floor?.isNotBlank() == true
    }

    /**
     * Rows appear in a fixed order: code, purpose, property type, inspector, then one group per
     * people config.
     */
    @JvmStatic
    fun buildAboutEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val aboutEntries = arrayListOf<ReportEntry>()
        if (inspection.building.getStringId().isNotBlank()) {
            val code = inspection.building.getStringId()
            aboutEntries.add(ReportEntry("Código", code))
        }
        if (inspection.usage.isNotBlank()) {
            val purpose = inspection.usage
            aboutEntries.add(ReportEntry("Finalidade", purpose))
        }
        if (inspection.building.reference.isNotBlank()) {
            val type = inspection.building.reference
            aboutEntries.add(ReportEntry("Tipo do imóvel", type))
        }
        val broker = inspection.inspector
        // Needs a non-null inspector with a non-blank name. The null-safe chain makes a missing
        // inspector or name count as false.
        if (broker?.name?.isNotBlank() == true) {
            aboutEntries.add(ReportEntry("Vistoriador", broker.name))
        }
        // Only the template's people configs flagged showInAboutPDF get rows here. If the
        // template, its config or its list is null, no people rows are added. A new
        // PersonRepository is created for each config.
        val peopleConfigs =
            inspection.resolveTemplate()?.config?.getPeopleConfigs()?.filter { it.showInAboutPDF }
        peopleConfigs?.forEach {
            aboutEntries.addAll(
                ReportEntry.fromPeople(
                    it.title,
                    PersonRepository().getPeopleOfType(inspection.id, it.personType)
                )
            )
        }
        return aboutEntries
    }

    /**
     * Returns at most two rows, keys location first and SPU second. An entry that is missing or
     * blank is left out.
     */
    @JvmStatic
    fun buildKeyEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val keyEntries = arrayListOf<ReportEntry>()
        val entryRepository = EntryRepository()
        val keysLocation =
            entryRepository.getEntryByKeyPath(inspection.id, "keysLocation")?.value ?: ""
        val SPU = entryRepository.getEntryByKeyPath(inspection.id, "SPU")?.value ?: ""
        if (keysLocation.isNotBlank()) {
            keyEntries.add(ReportEntry("Local das chaves", keysLocation))
        }
        if (SPU.isNotBlank()) {
            keyEntries.add(ReportEntry("SPU", SPU))
        }
        return keyEntries
    }

    @JvmStatic
    fun buildPropertyEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val propertyEntries = arrayListOf<ReportEntry>()
        val entryRepository = EntryRepository()
        val location = entryRepository.getEntryByKeyPath(inspection.id, "location")?.value
        val position = entryRepository.getEntryByKeyPath(inspection.id, "position")?.value
        val corner = entryRepository.getEntryByKeyPath(inspection.id, "corner")?.value
        val condominium =
            entryRepository.getEntryByKeyPath(inspection.id, "condominium")?.value
        val lift = entryRepository.getEntryByKeyPath(inspection.id, "lift")?.value
        val gas = entryRepository.getEntryByKeyPath(inspection.id, "gas")?.value
        val furnished =
            entryRepository.getEntryByKeyPath(inspection.id, "furnished")?.value
        val floor = entryRepository.getEntryByKeyPath(inspection.id, "floor")?.value
        // The area is stored in building.code and gets "m²" appended, so "85" becomes the row
        // Área: 85m².
        if (inspection.building.code.isNotBlank()) {
            propertyEntries.add(ReportEntry("Área", "${inspection.building.code}m²"))
        }
        if (location?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Localização", location))
        }
        if (position?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Posição", position))
        }
        if (corner?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Esquina", corner))
        }
        if (condominium?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Em condomínio", condominium))
        }
        if (lift?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Elevador", lift))
        }
        if (gas?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Central de gás", gas))
        }
        if (furnished?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Mobiliado", furnished))
        }
        if (floor?.isNotBlank() == true) {
            propertyEntries.add(ReportEntry("Piso", floor))
        }
        return propertyEntries
    }

    @JvmStatic
    fun buildCountEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val countEntries = arrayListOf<ReportEntry>()
        val countMap =
            InspectionableDbRepository().getNameCountsForBuilding(inspection.building.id)
        val keys = countMap.keys.toTypedArray()
        for (i in keys.indices) {
            // A null count gives a null value, because ?.toString() short-circuits.
            countEntries.add(ReportEntry(keys[i], countMap[keys[i]]?.toString()))
        }
        return countEntries
    }

    /**
     * Builds one location line for a room item. The name gets a trailing colon only when some text
     * follows it. Example: indexName "Porta", description "Madeira", details Cor=branca and
     * Estado=bom, and observation "Sem trincos" give the name "Porta:" and the description
     * "Madeira Cor: branca; Estado: bom. Observações: Sem trincos."
     */
    @JvmStatic
    fun buildItemSummary(indexName: String, item: BuildingRoomItem): LocationEntry {
        // Details are the child records stored under this item's id. Their list order sets the
        // order in the text.
        val details = DetailRepository().getDetailsByParentId(item.id)
        val hasDescription = item.description?.isNotBlank() ?: false
        val hasDetails = details.isNotEmpty()
        val hasObs = item.observation?.isNotBlank() ?: false
        val descriptionLabel = hasDescription || hasDetails || hasObs
        val name = "$indexName${if (descriptionLabel) ":" else ""}"
        // The trailing space separates the description from the details or the observation that
        // follow. With neither, the text keeps that trailing space.
        var description = if (hasDescription) "${item.description!!.trim { it <= ' ' }} " else ""
        details.forEachIndexed { i, detail ->
            description += "${detail.label}: ${detail.value}; "
            // The last detail ends with ". " instead of "; "
            if (i + 1 == details.size) {
                // Cuts the final "; " (two characters) and closes the list with ". ". With a
                // single detail this runs on the first pass.
                description = description.substring(0, description.length - 2) + ". "
            }
        }
        if (hasObs) {
            // Appends a period only if the trimmed observation doesn't already end with one, so
            // "Sem trincos." is not doubled.
            description += "Observações: ${item.observation!!.trim { it <= ' ' }}${if (item.observation!!.trim { it <= ' ' }.endsWith(".")) "" else "."}"
        }
        // colorCode must be non-null here, because !! throws otherwise. condition is passed
        // through unchanged.
        return LocationEntry(
            name,
            description,
            item.condition,
            item.colorCode!!
        )
    }

    /**
     * Always returns the three rows, even when a value is blank. hasKeyCounts is the check for
     * whether any count is set.
     */
    @JvmStatic
    fun buildKeyCountEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val keyCountEntries = arrayListOf<ReportEntry>(
            ReportEntry("Chaves simples", inspection.keySimple),
            ReportEntry("Chaves tetra", inspection.keyTetra),
            ReportEntry("Outras chaves", inspection.keyOthers)
        )
        return keyCountEntries
    }

    @JvmStatic
    fun buildObservationEntry(inspection: Inspection): ReportEntry? {
        // The nullable isNotBlank returns false for null, so the !! below cannot throw.
        if (inspection.observations.isNotBlank()) {
            return ReportEntry("Observações", inspection.observations!!.trim { it <= ' ' })
        }
        return null
    }

    /**
     * Returns up to four utility blocks in this order: energy, cold water, hot water, gas. Each
     * block is added only when at least one of its readings is non-blank.
     */
    @JvmStatic
    fun buildUtilityEntries(inspection: Inspection): ArrayList<PartySignatures> {
        val utilities = arrayListOf<PartySignatures>()
        // Energy uses reading 1 as the ID and readings 2 and 3 as L1 and L2. Any one of the three
        // being set adds the whole block, with the blank ones included.
        if (inspection.lightReading1.isNotBlank() || inspection.lightReading2.isNotBlank() || inspection.lightReading3
                .isNotBlank()
        ) {
            utilities.add(
                PartySignatures(
                    party = "Energia",
                    id = ReportEntry(
                        "ID",
                        inspection.lightReading1
                    ),
                    L1 = ReportEntry("L1", inspection.lightReading2),
                    L2 = ReportEntry("L2", inspection.lightReading3)
                )
            )
        }
        // Water blocks have an ID and a single reading, which is labelled "L" but placed in the L1
        // slot.
        if (inspection.waterReading1.isNotBlank() || inspection.waterReading2.isNotBlank()) {
            utilities.add(
                PartySignatures(
                    party = "Água fria",
                    id = ReportEntry(
                        "ID",
                        inspection.waterReading1
                    ),
                    L1 = ReportEntry("L", inspection.waterReading2),
                )
            )
        }
        if (inspection.hotWaterReading1.isNotBlank() || inspection.hotWaterReading2.isNotBlank()) {
            utilities.add(
                PartySignatures(
                    party = "Água quente",
                    id = ReportEntry(
                        "ID",
                        inspection.hotWaterReading1
                    ),
                    L1 = ReportEntry("L", inspection.hotWaterReading2),
                )
            )
        }
        // Gas has only one reading. It goes in the id slot labelled "L", and L1 is null.
        if (inspection.gasReading1.isNotBlank()) {
            utilities.add(
                PartySignatures(
                    party = "Gás",
                    id = ReportEntry(
                        "L",
                        inspection.gasReading1
                    ),
                    L1 = null,
                )
            )
        }
        return utilities
    }

    /**
     * Lists who signs the report. The inspector is listed first, then people grouped by template
     * config order.
     */
    @JvmStatic
    fun buildOwnerEntries(inspection: Inspection): ArrayList<ReportEntry> {
        val ownerEntries = arrayListOf<ReportEntry>()
        val inspector = inspection.inspector
        // The inspector is listed only when the signature flag is true and the name is non-blank.
        // A null inspector makes the first test false.
        if (inspector?.signature == true && inspector.name.isNotBlank()) {
            ownerEntries.add(ReportEntry("Vistoriador", inspector.name))
        }
        val personRepository = PersonRepository()
        // Unlike buildAboutEntries, this uses every people config, with no showInAboutPDF filter,
        // and queries getPeopleWithType. People with null or blank names are dropped, and each
        // remaining person gets one row labelled with the config title.
        val peopleConfigs = inspection.resolveTemplate()?.config?.getPeopleConfigs()
        peopleConfigs?.forEach { config ->
            val people = personRepository.getPeopleWithType(inspection.id, config.personType)
                .filter { it.name?.isNotBlank() == true }
            people.forEach { person ->
                ownerEntries.add(ReportEntry(config.title, person.name))
            }
        }
        return ownerEntries
    }

    /**
     * The three costs are formatted as currency with "R$ " in front. The insured and bail fields
     * are copied as entered.
     */
    @JvmStatic
    fun buildRentEntries(context: Context, inspection: Inspection): ArrayList<ReportEntry> {
        val rentEntries = arrayListOf<ReportEntry>()
        if (inspection.rentCost.isNotBlank()) {
            // Dots are removed before formatting, so "1.500" reaches formatCurrencyDigits as
            // "1500". The same handling applies to the condominium and IPTU costs below.
            val value =
                CurrencyTextWatcher.formatCurrencyDigits(inspection.rentCost!!.replace(".", ""), context)
            rentEntries.add(ReportEntry("Aluguel", "R$ $value"))
        }
        if (inspection.condominiumCost.isNotBlank()) {
            val value =
                CurrencyTextWatcher.formatCurrencyDigits(inspection.condominiumCost!!.replace(".", ""), context)
            rentEntries.add(ReportEntry("Condomínio", "R$ $value"))
        }
        if (inspection.iptuCost.isNotBlank()) {
            val value =
                CurrencyTextWatcher.formatCurrencyDigits(inspection.iptuCost!!.replace(".", ""), context)
            rentEntries.add(ReportEntry("IPTU", "R$ $value"))
        }
        if (inspection.guaranteed.isNotBlank()) {
            rentEntries.add(ReportEntry("Segurado", inspection.guaranteed))
        }
        if (inspection.bail.isNotBlank()) {
            rentEntries.add(ReportEntry("Fiança", inspection.bail))
        }
        return rentEntries
    }

    /**
     * True if any of the three key counts is non-blank.
     */
    @JvmStatic
    fun hasKeyCounts(inspection: Inspection): Boolean =
        inspection.keySimple.isNotBlank() ||
                inspection.keyTetra.isNotBlank() ||
                inspection.keyOthers.isNotBlank()

    /**
     * True when any of the eight address parts is non-blank. Each getter may return null, which
     * counts as blank.
     */
    @JvmStatic
    fun hasAddressInfo(inspection: Inspection): Boolean {
        val address = inspection.address
        return address.getStreet()?.isNotBlank() == true ||
                address.getNumber()?.isNotBlank() == true ||
                address.getComplement()?.isNotBlank() == true ||
                address.getNeighborhood()?.isNotBlank() == true ||
                address.getCity()?.isNotBlank() == true ||
                address.getState()?.isNotBlank() == true ||
                address.getZipcode()?.isNotBlank() == true ||
                address.getName()?.isNotBlank() == true
    }

    /**
     * Tests the same five fields as buildRentEntries, so it is true exactly when that builder
     * returns at least one row.
     */
    @JvmStatic
    fun hasRentInfo(inspection: Inspection): Boolean =
        inspection.condominiumCost.isNotBlank() ||
                inspection.rentCost.isNotBlank() ||
                inspection.iptuCost.isNotBlank() ||
                inspection.guaranteed.isNotBlank() ||
                inspection.bail.isNotBlank()

}
