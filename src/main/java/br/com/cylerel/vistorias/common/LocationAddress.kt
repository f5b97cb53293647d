/*
 * Turns a device Location into a LocationAddress holding state, city, neighborhood, street and
 * postal code. resolve first asks the platform Geocoder for up to 10 candidates, chooses one with
 * pickBestAddress and maps it with fromAndroidAddress. Only when that list is empty does it call
 * the Google Geocoding web endpoint and parse the first result with fromGoogleJson. Both paths
 * turn full Brazilian state names into two-letter codes. The private constructor means instances
 * come only from the companion Resolver, and failures on the web path yield null.
 */
package br.com.cylerel.vistorias.common

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import app.core.AppLogger
import network.HttpRequestClient
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class LocationAddress private constructor(
    val state: String?,
    val city: String?,
    val neighborhood: String?,
    val address: String?,
    val postalCode: String?
) {

    companion object Resolver {

        /**
         * An IOException or a null result becomes an empty list, which sends resolve to the web
         * path.
         */
        private fun reverseGeocode(context: Context, location: Location): List<Address> =
            try {
                Geocoder(context.applicationContext, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 10) ?: emptyList()
            } catch (e: IOException) {
                AppLogger.logStackTrace(e)
                emptyList()
            }

        /**
         * Matching is exact, so "Sao Paulo" without the accent or a foreign region such as
         * "Lisboa" is returned unchanged.
         */
        private fun toStateCode(state: String): String = when (state) {
            "Acre" -> "AC"; "Alagoas" -> "AL"; "Amazonas" -> "AM"; "Amapá" -> "AP"
            "Bahia" -> "BA"; "Ceará" -> "CE"; "Distrito Federal" -> "DF"; "Espírito Santo" -> "ES"
            "Goiás" -> "GO"; "Maranhão" -> "MA"; "Minas Gerais" -> "MG"
            "Mato Grosso do Sul" -> "MS"; "Mato Grosso" -> "MT"; "Pará" -> "PA"
            "Paraíba" -> "PB"; "Pernambuco" -> "PE"; "Piauí" -> "PI"; "Paraná" -> "PR"
            "Rio de Janeiro" -> "RJ"; "Rio Grande do Norte" -> "RN"; "Rondônia" -> "RO"
            "Roraima" -> "RR"; "Rio Grande do Sul" -> "RS"; "Santa Catarina" -> "SC"
            "Sergipe" -> "SE"; "São Paulo" -> "SP"; "Tocantins" -> "TO"
            else -> state
        }

        /**
         * City comes from subAdminArea, and neighborhood from locality, falling back to
         * subLocality.
         */
        private fun fromAndroidAddress(androidAddress: Address): LocationAddress = LocationAddress(
            state = androidAddress.adminArea?.let { toStateCode(it) },
            city = androidAddress.subAdminArea,
            neighborhood = androidAddress.locality ?: androidAddress.subLocality,
            address = androidAddress.thoroughfare,
            postalCode = androidAddress.postalCode
        )

        private fun fromGoogleJson(result: JSONObject?): LocationAddress? {
            if (result == null) return null
            val components = result.optJSONArray("address_components") ?: return null
            var state: String? = null
            var city: String? = null
            var neighborhood: String? = null
            var address: String? = null
            var postalCode: String? = null

            for (i in 0 until components.length()) {
                val c = components.optJSONObject(i)
                // Only the first entry of each component's types array is checked, so a component
                // whose first type is "political" is ignored.
                val types = c.optJSONArray("types") ?: continue
                // A later component with the same first type overwrites the earlier value.
                when (types.optString(0)) {
                    "administrative_area_level_1" -> state = toStateCode(c.optString("long_name"))
                    "locality" -> city = c.optString("long_name")
                    "neighborhood" -> neighborhood = c.optString("long_name")
                    "route" -> address = c.optString("long_name")
                    "postal_code" -> postalCode = c.optString("long_name")
                }
            }
            // Returns an instance even when no component matched, with all fields null.
            return LocationAddress(state, city, neighborhood, address, postalCode)
        }

        private fun requestGoogleGeocode(context: Context, location: Location): LocationAddress? {
            return try {
                val response = HttpRequestClient().execute2(
                    context,
                    "GET",
                    "https://maps.googleapis.com/maps/api/geocode/json?" +
                            "&latlng=${location.latitude},${location.longitude}" +
                            "&language=pt-BR&sensor=true"
                )
                // A non-2xx status, missing JSON or missing results gives null. An empty results
                // array makes optJSONObject(0) null, which fromGoogleJson also maps to null.
                if (response.statusCode !in 200..299) return null
                val json = response.json ?: return null
                val results = json.optJSONArray("results") ?: return null
                fromGoogleJson(results.optJSONObject(0))
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                null
            }
        }

        // Prefers an address whose postal code has 9 characters (Brazilian format),
        // or 8 characters for Portugal; otherwise the first one
        private fun pickBestAddress(addresses: List<Address>): Address {
            for (i in addresses.indices) {
                val address = addresses[i]
                // For example, "01310-100" has 9 characters and is taken at once, while a
                // Portuguese "1000-001" has 8.
                if (address.postalCode?.length == 9) {
                    return address
                } else if (address.countryCode == "PT" && address.postalCode?.length == 8) {
                    return address
                }
            }

            // The list must be non-empty; resolve calls this only after checking isNotEmpty.
            return addresses[0]
        }

        fun resolve(context: Context, location: Location): LocationAddress? {
            val geocodeResponse = this.reverseGeocode(context, location)
            return if (geocodeResponse.isNotEmpty()) fromAndroidAddress(
                pickBestAddress(
                    geocodeResponse
                )
            )
            else requestGoogleGeocode(context, location)
        }
    }
}
