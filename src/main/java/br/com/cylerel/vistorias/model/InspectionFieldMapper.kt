/*
 * Maps string keypaths used by inspection forms to the values they read and write. Fixed keypaths
 * go straight to properties of the inspection, its building or its address. person.name goes to
 * people stored per inspection and person type. Any other keypath falls through to keypath-keyed
 * entries in EntryRepository after KEYPATH_ALIASES resolves summary names. getValue only reads and
 * returns an empty string when nothing is stored, while setValue writes the value, may store it as
 * a default in InspectionPreferences, and then saves whichever record the keypath belongs to.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.repository.EntryRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.worker.InspectionMapSaveWorker
import app.core.AppLogger
import app.inspection.InspectionAttribute
import app.inspection.Person
import preferences.InspectionPreferences

object InspectionFieldMapper {

    // Summary keypaths are stored under their short entry keypath
    private val KEYPATH_ALIASES = mapOf(
        "summaryLocation" to "location",
        "summaryPosition" to "position",
        "summaryCorner" to "corner",
        "summaryCondominium" to "condominium",
        "summaryLift" to "lift",
        "summaryGas" to "gas",
        "summaryFurnished" to "furnished",
        "summaryFloor" to "floor",
        "summaryKeysLocation" to "keysLocation",
        "summarySPU" to "SPU"
    )

    /**
     * Returns the stored text for keypath by checking the fixed keypaths in order, where the first
     * matching branch wins; unmatched keypaths are looked up as entries. extras is only read for
     * person.name, where its personType chooses which person to read.
     */
    @JvmStatic
    fun getValue(inspection: Inspection, keypath: String, extras: HashMap<String, Any>?): String? {
        return when {
            keypath.contentEquals("person.name") -> {
                // Without a personType in extras no person can be chosen, so the result is an
                // empty string rather than null.
                val personType = extras?.get("personType") as String?
                if (personType != null) {
                    val peopleOfType = PersonRepository().getPeopleOfType(inspection.id, personType)
                    // Only the first person of the type is used; with two people of the requested
                    // type stored for the inspection, the first one's name is returned.
                    val person = if (peopleOfType.isEmpty()) null else peopleOfType[0]
                    // The name is returned as stored, so it can still be null when the person
                    // exists but has no name.
                    if (person != null) person.name else ""
                } else {
                    ""
                }
            }

            keypath.contentEquals("building.id") -> inspection.building.getStringId()
            keypath.contentEquals("building.id") -> inspection.usage
            keypath.contentEquals("building.type") -> inspection.building.reference
            keypath.contentEquals("usage") -> inspection.usage

            keypath.contentEquals("building.address.street") -> inspection.address.getStreet()
            keypath.contentEquals("building.address.number") -> inspection.address.getNumber()
            keypath.contentEquals("building.address.complement") -> inspection.address.getComplement()
            keypath.contentEquals("building.address.neighborhood") -> inspection.address.getNeighborhood()
            keypath.contentEquals("building.address.city") -> inspection.address.getCity()
            keypath.contentEquals("building.address.state") -> inspection.address.getState()
            keypath.contentEquals("building.address.zipcode") -> inspection.address.getZipcode()
            keypath.contentEquals("building.address.name") -> inspection.address.getName()

            keypath.contentEquals("building.area") -> inspection.building.code

            keypath.contentEquals("rentCost") -> inspection.rentCost
            keypath.contentEquals("condominiumCost") -> inspection.condominiumCost
            keypath.contentEquals("iptuCost") -> inspection.iptuCost
            keypath.contentEquals("lightReading1") -> inspection.lightReading1
            keypath.contentEquals("lightReading2") -> inspection.lightReading2
            keypath.contentEquals("lightReading3") -> inspection.lightReading3
            keypath.contentEquals("waterReading1") -> inspection.waterReading1
            keypath.contentEquals("gasReading1") -> inspection.gasReading1
            keypath.contentEquals("waterReading2") -> inspection.waterReading2
            keypath.contentEquals("notes") -> inspection.notes
            keypath.contentEquals("guaranteed") -> inspection.guaranteed
            keypath.contentEquals("bail") -> inspection.bail
            keypath.contentEquals("keySimple") -> inspection.keySimple
            keypath.contentEquals("keyTetra") -> inspection.keyTetra
            keypath.contentEquals("keyOthers") -> inspection.keyOthers
            keypath.contentEquals("hotWaterReading1") -> inspection.hotWaterReading1
            keypath.contentEquals("hotWaterReading2") -> inspection.hotWaterReading2
            else -> {
                // For example summaryFloor becomes floor, so the summary field and the plain field
                // share one stored entry; keypaths without an alias are used unchanged.
                val actualKeyPath = KEYPATH_ALIASES[keypath] ?: keypath
                // A missing entry and an entry with a null value both read as an empty string.
                EntryRepository().getEntryByKeyPath(inspection.id, actualKeyPath)?.value ?: ""
            }
        }
    }

    private const val PERSON_KEYPATH = "person.name"

    /**
     * Drops thousands dots first and then turns the decimal comma into a dot, so 1.234,56 becomes
     * 1234.56; doing the replaces in the other order would strip the new decimal point as well.
     * Null stays null.
     */
    private fun normalizeCurrency(currency: String?): String? {
        return currency?.replace(".", "")?.replace(",", ".")
    }

    /**
     * Applies value to the field named by keypath, then saves by keypath prefix: address keypaths
     * update the address, other building keypaths update the building, and everything else updates
     * the inspection row. The given inspection is changed in place and returned.
     */
    @JvmStatic
    fun setValue(context: Context, inspection: Inspection, keypath: String, value: String, extras: HashMap<String, Any>?): Inspection {
        // person.name is only handled here when extras is present; with null extras it reaches the
        // entry branch at the end of the chain instead.
        if (keypath.contentEquals(PERSON_KEYPATH) && extras != null) {
            val personRepository = PersonRepository()
            val personType = extras["personType"] as String?
            val title = extras["title"] as String?
            if (personType != null) {
                try {
                    // As in getValue, only the first person of the type is edited; a new person is
                    // inserted only when none exists, and the id returned by the insert is stored
                    // back on it.
                    var peopleOfType = personRepository.getPeopleOfType(inspection.id, personType)
                    var person: Person? = if (peopleOfType.isEmpty()) null else peopleOfType[0]
                    var oldName = ""
                    if (person == null) {
                        person = Person(value, personType, title)
                        person.inspectionId = inspection.id
                        person.id = personRepository.insertPerson(person)
                    } else {
                        oldName = person.name ?: ""
                        person.title = title
                        person.name = value
                        personRepository.savePerson(person)
                    }
                    // The default for this person type is refreshed only when the name changed and
                    // the preference keyed by personType is enabled; a newly inserted person
                    // counts as changed unless value is empty, since oldName stays empty.
                    if (value != oldName) {
                        val enabled = InspectionPreferences.getInstance(context).get(personType)
                        if (enabled) {
                            InspectionPreferences.getInstance(context).putString(personType, value)
                        }
                    }
                } catch (e: Exception) {
                    // A failure while reading or saving the person is logged as non-fatal and the
                    // method still goes on to save the inspection below.
                    AppLogger.logNonFatal(e)
                }
            }
        } else if (keypath.contentEquals("building.id")) {
            inspection.building.setIdentifier(value)
        } else if (keypath.contentEquals("usage")) {
            inspection.usage = value
        } else if (keypath.contentEquals("building.type")) {
            inspection.building.reference = value
        } else if (keypath.contentEquals("building.address.street")) {
            inspection.address.setStreet(value)
        } else if (keypath.contentEquals("building.address.number")) {
            inspection.address.setNumber(value)
        } else if (keypath.contentEquals("building.address.complement")) {
            inspection.address.setComplement(value)
        } else if (keypath.contentEquals("building.address.neighborhood")) {
            inspection.address.setNeighborhood(value)
        } else if (keypath.contentEquals("building.address.city")) {
            inspection.address.setCity(value)
        } else if (keypath.contentEquals("building.address.state")) {
            inspection.address.setState(value)
        } else if (keypath.contentEquals("building.address.zipcode")) {
            inspection.address.setZipcode(value)
        } else if (keypath.contentEquals("building.address.name")) {
            inspection.address.setName(value)
        } else if (keypath.contentEquals("building.area")) {
            inspection.building.code = value
        } else if (keypath.contentEquals("rentCost")) {
            // Cost fields are stored in dot-decimal form via normalizeCurrency, for example 350,00
            // is stored as 350.00.
            inspection.rentCost = normalizeCurrency(value)
        } else if (keypath.contentEquals("condominiumCost")) {
            inspection.condominiumCost = normalizeCurrency(value)
        } else if (keypath.contentEquals("iptuCost")) {
            inspection.iptuCost = normalizeCurrency(value)
        } else if (keypath.contentEquals("lightReading1")) {
            inspection.lightReading1 = value
        } else if (keypath.contentEquals("lightReading2")) {
            inspection.lightReading2 = value
        } else if (keypath.contentEquals("lightReading3")) {
            inspection.lightReading3 = value
        } else if (keypath.contentEquals("waterReading1")) {
            inspection.waterReading1 = value
        } else if (keypath.contentEquals("gasReading1")) {
            inspection.gasReading1 = value
        } else if (keypath.contentEquals("waterReading2")) {
            inspection.waterReading2 = value
        } else if (keypath.contentEquals("notes")) {
            // The comparison has to run before notes is overwritten below; the notes default is
            // stored only when the text changed and the inspectionDefaultNotes preference is
            // enabled.
            val should = value != inspection.notes
            if (should) {
                val key = "inspectionDefaultNotes"
                val enabled = InspectionPreferences.getInstance(context).get(key)
                if (enabled) {
                    InspectionPreferences.getInstance(context).putString(key, value)
                }
            }
            inspection.notes = value
        } else if (keypath.contentEquals("guaranteed")) {
            inspection.guaranteed = value
        } else if (keypath.contentEquals("bail")) {
            inspection.bail = value
        } else if (keypath.contentEquals("keySimple")) {
            inspection.keySimple = value
        } else if (keypath.contentEquals("keyTetra")) {
            inspection.keyTetra = value
        } else if (keypath.contentEquals("keyOthers")) {
            inspection.keyOthers = value
        } else if (keypath.contentEquals("hotWaterReading1")) {
            inspection.hotWaterReading1 = value
        } else if (keypath.contentEquals("hotWaterReading2")) {
            inspection.hotWaterReading2 = value
        } else {
            // Entries are keyed by the alias-resolved keypath, the same key getValue reads, and
            // the first write for a keypath inserts a new entry.
            val actualKeyPath = KEYPATH_ALIASES[keypath] ?: keypath
            val entryRepository = EntryRepository()
            val attribute = entryRepository.getEntryByKeyPath(inspection.id, actualKeyPath)
            if (attribute == null)
                entryRepository.insertEntry(InspectionAttribute(inspectionId = inspection.id, keyPath = actualKeyPath, value = value))
            else {
                attribute.value = value
                entryRepository.deleteEntry(attribute)
            }
        }
        // Address edits clear the address's stored coordinates. The address is only written, and
        // InspectionMapSaveWorker only enqueued for the inspection, when AddressRepository already
        // holds it; otherwise the method returns early without saving anything.
        if (keypath.startsWith("building.address.")) {
            inspection.address.clearCoordinates()
            val address = inspection.address
            val addressRepository = AddressRepository()
            val persisted = addressRepository.getAddressById(address.getAddressId())
            if (persisted == null) {
                return inspection
            }
            addressRepository.updateAddress(address)
            InspectionMapSaveWorker.enqueue(context, inspection.id)
        } else if (keypath.startsWith("building")) {
            InspectionableDbRepository().updateInspectionable(inspection.building)
        } else {
            // All remaining keypaths, person.name and entry keypaths among them, save the whole
            // inspection row.
            InspectionDbRepository().updateInspection(inspection)
            // A usage change also sends a local broadcast for the map icon; contains matches any
            // keypath with usage anywhere in it.
            if (keypath.contains("usage"))
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("BROADCAST_NOTIFY_MAP_ICON_CHANGED"))
        }
        return inspection
    }
}
