/*
 * Holds one inspection address, reading it from JSON, writing it back to JSON and formatting it as
 * display text or a geocoding search line. Coordinates are kept as strings. They come from the
 * JSON, from a stored record or from the platform Geocoder. When coordinates come from the
 * Geocoder, they are written back to the local record through AddressRepository, keyed by
 * addressId. That id must be set, for example by fromJson's insert, before any geocoding result is
 * persisted.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import android.location.Geocoder
import app.core.AppLogger
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.util.InspectionFileStorage
import com.google.android.gms.maps.model.LatLng
import com.bralezo.nkdroid.authserver.ServerConnectionException
import org.json.JSONException
import org.json.JSONObject
import util.ConnectivityChecker
import java.io.File
import java.io.IOException

class Address(
    _id: Long = 0L,
    private var city: String? = null,
    private var complement: String? = null,
    private var latitude: String? = null,
    private var longitude: String? = null,
    private var name: String? = null,
    private var neighborhood: String? = null,
    private var number: String? = null,
    private var state: String? = null,
    private var street: String? = null,
    private var zipcode: String? = null,
    var mapFilePath: String? = null,
    var mapFileKey: String? = null,
    private var buildingId: Long? = null
) {
    /**
     * Starts at the constructor's _id, which defaults to 0. It is the key passed to
     * AddressRepository.updateCoordinates, so a geocoded address that was never inserted updates
     * the record with id 0.
     */
    private var addressId: Long = _id
    private var mapFileName: String? = null

    /**
     * Creates an otherwise empty address linked to a building, with every text field null and the
     * id left at 0.
     */
    constructor(buildingId: Long) : this(0L, buildingId = buildingId)

    class AddressNotFoundException : Exception()

    companion object {
        // Builds an address from JSON and inserts it, returning nothing; the caller only sees the
        // stored record. isNull is true both for missing keys and for JSON null, so those fields
        // stay null instead of becoming the text "null". context may be null only when the JSON
        // has no "map" key, because the map branch dereferences it with !!.
        fun fromJson(context: Context?, inspection: Inspection, json: JSONObject) {
            val address = Address()
            if (!json.isNull("city")) address.setCity(json.optString("city"))
            if (!json.isNull("complement")) address.setComplement(json.optString("complement"))
            if (!json.isNull("latitude")) address.setLatitude(json.optString("latitude"))
            if (!json.isNull("longitude")) address.setLongitude(json.optString("longitude"))
            if (!json.isNull("name")) address.setName(json.optString("name"))
            if (!json.isNull("neighborhood")) address.setNeighborhood(json.optString("neighborhood"))
            if (!json.isNull("number")) address.setNumber(json.optString("number"))
            if (!json.isNull("state")) address.setState(json.optString("state"))
            if (!json.isNull("street")) address.setStreet(json.optString("street"))
            if (!json.isNull("zipcode")) address.setZipcode(json.optString("zipcode"))
            if (!json.isNull("map")) {
                val ifs = InspectionFileStorage.getInstance(context!!)
                // The map key is the inspection's storage path with the map file name appended;
                // the local file path is then resolved from that key.
                address.mapFileKey = ifs.getInspectionPath(inspection.uuid) + json.optString("map")
                address.mapFilePath = ifs.getFilePath(address.mapFileKey!!)
                address.setMapFileName(json.optString("map"))
            }
            address.setBuildingId(inspection.currentBuilding().id3)
            // The id returned by the insert is kept so that later coordinate updates reach this
            // same row.
            address.setAddressId(AddressRepository().insertAddress(address))
        }
    }

    private fun joinWithComma(addressInfos: Array<out String?>): String = joinNonBlank(addressInfos, ", ")

    /**
     * Joins the values that are neither null nor whitespace-only, putting the separator before
     * every kept value except the first. Kept values are not trimmed. For example, ("Rua A", null,
     * "  ", "10") joined with ", " gives "Rua A, 10", and an all-blank array gives "".
     */
    private fun joinNonBlank(addressInfos: Array<out String?>, separator: String): String {
        var address = ""
        var count = 0
        val length = addressInfos.size
        for (i in 0 until length) {
            val str = addressInfos[i]
            if (str != null && str.trim { it <= ' ' }.isNotEmpty()) {
                if (count++ == 0)
                    address += str
                else
                    address += separator + str
            }
        }
        return address
    }

    @Throws(ServerConnectionException::class, AddressNotFoundException::class)
    private fun geocodeAddress(context: Context): LatLng {
        // The search key is formatAddressLine's text; when every field used there is blank, no
        // lookup is made.
        val searchKey = formatAddressLine()
        if (searchKey.isEmpty()) {
            throw AddressNotFoundException()
        } else {
            try {
                // Asks for at most one result, and only that first match is used.
                val addresses = Geocoder(context.applicationContext).getFromLocationName(searchKey, 1)
                if (addresses == null || addresses.isEmpty())
                    throw AddressNotFoundException()
                else
                    return LatLng(addresses[0].latitude, addresses[0].longitude)
            } catch (e: IOException) {
                // Every IOException becomes ServerConnectionException. It is logged only when the
                // message is not the server timeout text and the device reports a connection.
                if (e.message != "Timed out waiting for response from server" && ConnectivityChecker.isConnected(context))
                    AppLogger.logNonFatal(e)
                throw ServerConnectionException()
            }
        }
    }

    /**
     * Geocodes this address, persists the resulting lat/lon back to the local record, and returns
     * the [LatLng]. Throws when the address cannot be found or the lookup fails.
     */
    @Throws(ServerConnectionException::class, AddressNotFoundException::class)
    fun fetchLatLng(context: Context): LatLng {
        // Geocoding runs before any field is touched, so when it throws, the stored latitude and
        // longitude stay unchanged.
        val latLng = geocodeAddress(context)
        latitude = latLng.latitude.toString()
        longitude = latLng.longitude.toString()
        AddressRepository().updateCoordinates(addressId, latitude, longitude)
        return latLng
    }

    fun setComplement(complement: String?) {
        this.complement = complement
    }

    fun setLatitude(latitude: String?) {
        this.latitude = latitude
    }

    fun setLongitude(longitude: String?) {
        this.longitude = longitude
    }

    fun setMapFileName(mapFileName: String?) {
        this.mapFileName = mapFileName
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setNeighborhood(neighborhood: String?) {
        this.neighborhood = neighborhood
    }

    fun setNumber(number: String?) {
        this.number = number
    }

    fun setState(state: String?) {
        this.state = state
    }

    fun setStreet(street: String?) {
        this.street = street
    }

    fun setZipcode(zipcode: String?) {
        this.zipcode = zipcode
    }

    fun setAddressId(addressId: Long) {
        this.addressId = addressId
    }

    /**
     * putOpt adds nothing when the value is null, so null fields are left out instead of being
     * written as JSON null. "map" holds only the last path segment of mapFilePath, which matches
     * the name that fromJson reads. mapFileKey is not written.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.putOpt("city", city)
            json.putOpt("complement", complement)
            json.putOpt("latitude", latitude)
            json.putOpt("longitude", longitude)
            json.putOpt("name", name)
            json.putOpt("neighborhood", neighborhood)
            json.putOpt("number", number)
            json.putOpt("state", state)
            json.putOpt("street", street)
            json.putOpt("zipcode", zipcode)
            json.putOpt(
                "map",
                if (mapFilePath != null) File(mapFilePath!!).name else null
            )
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }
        return json
    }

    /**
     * Returns null when either coordinate is missing or either one does not parse as a Double; a
     * parse failure is also logged.
     */
    fun toLatLng(): LatLng? {
        if (latitude != null && longitude != null) {
            return try {
                LatLng(latitude!!.toDouble(), longitude!!.toDouble())
            } catch (e: java.lang.Exception) {
                AppLogger.logNonFatal(e)
                null
            }
        }
        return null
    }

    /**
     * Returns the address as a single human-readable block:
     * "STREET, NUMBER, COMPLEMENT - NAME, NEIGHBORHOOD - CITY / STATE, ZIPCODE".
     * Empty fields are skipped.
     */
    fun formatFullAddress(): String {
        // Example: street "Rua A", number "10", neighborhood "Centro", city "X", state "SP", all
        // other fields null, gives "Rua A, 10 - Centro - X / SP".
        val streetAndComplement = joinWithComma(arrayOf(street, number, complement))
        val nameAndNeighborhood = joinWithComma(arrayOf(name, neighborhood))
        var cityState = ""
        // The " / " goes between city and state only when both are non-blank; otherwise the one
        // present stands alone.
        if (city != null && city!!.trim { it <= ' ' }.isNotEmpty()) cityState += city
        if (state != null && state!!.trim { it <= ' ' }.isNotEmpty()) {
            if (cityState.isNotEmpty()) cityState += " / "
            cityState += state
        }
        val cityAndZip = joinWithComma(arrayOf(cityState, zipcode))
        return joinNonBlank(arrayOf(streetAndComplement, nameAndNeighborhood, cityAndZip), " - ")
    }

    /**
     * Used as the geocoding search key and leaves out complement, name and neighborhood. Example:
     * street "Rua A", number "10", state "SP", other fields null, gives "Rua A, 10 - SP". The " -
     * " is used only when both halves are non-empty.
     */
    fun formatAddressLine(): String {
        var addressText = joinWithComma(arrayOf(street, number))
        val cityLine = joinWithComma(arrayOf(city, state, zipcode))
        if (addressText.length <= 0)
            addressText = ""
        if (cityLine.isNotEmpty()) {
            if (addressText.isNotEmpty()) addressText += " - "
            addressText += cityLine
        }
        return addressText
    }

    fun getBuildingId(): Long? = buildingId
    fun getCity(): String? = city
    fun getComplement(): String? = complement

    /**
     * Maps the trimmed state code to a full state name. An unknown code returns the stored value
     * as it is, untrimmed, and null returns null.
     */
    fun getStateName(): String? {
        return when (state?.trim()) {
            "AC" -> "Acre"
            "AL" -> "Alagoas"
            "AP" -> "Amapá"
            "AM" -> "Amazonas"
            "BA" -> "Bahia"
            "CE" -> "Ceará"
            "DF" -> "Distrito Federal"
            "ES" -> "Espírito Santo"
            "GO" -> "Goías"
            "MA" -> "Maranhão"
            "MT" -> "Mato Grosso"
            "MS" -> "Mato Grosso do Sul"
            "MG" -> "Minas Gerais"
            "PA" -> "Pará"
            "PB" -> "Paraíba"
            "PR" -> "Paraná"
            "PE" -> "Pernambuco"
            "PI" -> "Piauí"
            "RJ" -> "Rio de Janeiro"
            "RN" -> "Rio Grande do Norte"
            "RS" -> "Rio Grande do Sul"
            "RO" -> "Rondônia"
            "RR" -> "Roraíma"
            "SC" -> "Santa Catarina"
            "SP" -> "São Paulo"
            "SE" -> "Sergipe"
            "TO" -> "Tocantins"
            else -> state
        }
    }

    fun getLatitude(): String? = latitude
    fun getLongitude(): String? = longitude
    fun getName(): String? = name
    fun getNeighborhood(): String? = neighborhood
    fun getNumber(): String? = number
    fun getState(): String? = state

    /**
     * Returns the lat/lng for this address, geocoding and storing it when no coordinates are
     * cached yet. Returns null if no coordinates are cached and geocoding fails.
     */
    fun ensureLatLng(context: Context): LatLng? {
        // Cached coordinates win, so the Geocoder is called only when toLatLng yields null,
        // whether the values are missing or unparseable.
        var latLng = toLatLng()
        var fetched = false
        if (latLng == null) {
            try {
                latLng = geocodeAddress(context)
                fetched = true
            } catch (e: ServerConnectionException) {
            } catch (e: AddressNotFoundException) {
            }
        }
        if (latLng != null) {
            // Re-populate instance cache so subsequent getLatitude/getLongitude calls are consistent.
            latitude = latLng.latitude.toString()
            // Rewriting from the Double values normalizes the strings, so "-23.5000" is stored in
            // memory as "-23.5".
            longitude = latLng.longitude.toString()
            if (fetched) {
                // Only freshly geocoded values are persisted; coordinates that were already cached
                // are not written again.
                AddressRepository().updateCoordinates(addressId, latitude, longitude)
            }
        }
        return latLng
    }

    fun getStreet(): String? = street
    fun getStreetAndNumber(): String = joinWithComma(arrayOf(street, number))
    fun getStreetWithComplement(): String = joinWithComma(arrayOf(street, number, complement))
    /** Street + number + complement + " - " + neighborhood, handling null/blank neighborhood. */
    fun getFullLine(): String = getStreetWithComplement() +
        (if (!neighborhood.isNullOrBlank()) " - " + neighborhood else "")
    fun getZipcode(): String? = zipcode
    fun getAddressId(): Long = addressId

    /** Wipe the cached lat/lon. */
    fun clearCoordinates() {
        // Only the in-memory values are cleared and the stored record keeps its coordinates. A
        // later ensureLatLng call will geocode again and overwrite that record.
        latitude = null
        longitude = null
    }

    fun setBuildingId(buildingId: Long?) {
        this.buildingId = buildingId
    }

    fun setCity(city: String?) {
        this.city = city
    }
}
