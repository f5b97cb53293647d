/*
 * Turns the field keys used by validation into readable labels by matching each key against a
 * fixed table of string resources and returning the resolved text. It is a Kotlin object with one
 * stateless function, so callers need no instance and no set-up order, and @JvmStatic also exposes
 * it to Java as a plain static method.
 */
package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.StringResources

/**
 * It holds no state, so translate can be called from anywhere in any order. Nothing is cached, and
 * each call looks up the resource again through StringResources.
 */
object KeyTranslator {

    // Maps a field key to its localized label; unknown keys are returned unchanged.
    @JvmStatic
    fun translate(key: String): String {
        // Matching is exact and case-sensitive: "zipcode" resolves, but "zipCode" or "Zipcode"
        // falls through to the else branch and comes back as typed, and "SPU" is the only all-caps
        // key. The keys "observation" and "notes" share the key_notes label, so they display
        // identically. Numbered readings are listed one by one, not by pattern: "lightReading3"
        // resolves, yet "gasReading2" or "waterReading3" is returned unchanged. To support a new
        // field, add both a branch here and its string resource.
        return when (key) {
            "id" -> StringResources.string(R.string.key_id)
            "name" -> StringResources.string(R.string.key_name)
            "description" -> StringResources.string(R.string.key_description)
            "houseHunter" -> StringResources.string(R.string.key_house_hunter)
            "street" -> StringResources.string(R.string.key_street)
            "city" -> StringResources.string(R.string.key_city)
            "state" -> StringResources.string(R.string.key_state)
            "neighborhood" -> StringResources.string(R.string.key_neighborhood)
            "zipcode" -> StringResources.string(R.string.key_zip_code)
            "complement" -> StringResources.string(R.string.key_complement)
            "number" -> StringResources.string(R.string.key_number)
            "type" -> StringResources.string(R.string.key_type)
            "area" -> StringResources.string(R.string.key_area)
            "rooms" -> StringResources.string(R.string.key_rooms)
            "details" -> StringResources.string(R.string.key_details)
            "condominium" -> StringResources.string(R.string.key_condominium)
            "cost" -> StringResources.string(R.string.key_cost)
            "photos" -> StringResources.string(R.string.key_photos)
            "buyer" -> StringResources.string(R.string.key_buyer)
            "seller" -> StringResources.string(R.string.key_seller)
            "tenant" -> StringResources.string(R.string.key_tenant)
            "guarantor" -> StringResources.string(R.string.key_guarantor)
            "constructionCompany" -> StringResources.string(R.string.key_construction_company)
            "condominiumManager" -> StringResources.string(R.string.key_condominium_manager)
            "inspector" -> StringResources.string(R.string.key_inspector)
            "janitor" -> StringResources.string(R.string.key_janitor)
            "observation" -> StringResources.string(R.string.key_notes)
            "owner" -> StringResources.string(R.string.key_owner)
            "propertyManager" -> StringResources.string(R.string.key_property_manager)
            "realEstateAgency" -> StringResources.string(R.string.key_real_estate_agency)
            "realEstateBroker" -> StringResources.string(R.string.key_real_estate_broker)
            "witness" -> StringResources.string(R.string.key_witness)
            "damages" -> StringResources.string(R.string.key_damages)
            "damagePhotos" -> StringResources.string(R.string.key_damage_photos)
            "iptuCost" -> StringResources.string(R.string.key_iptu_cost)
            "condominiumCost" -> StringResources.string(R.string.key_condominium_cost)
            "rentCost" -> StringResources.string(R.string.key_rent_cost)
            "hotWaterReading1" -> StringResources.string(R.string.key_hot_water_reading_1)
            "hotWaterReading2" -> StringResources.string(R.string.key_hot_water_reading_2)
            "gasReading1" -> StringResources.string(R.string.key_gas_reading_1)
            "lightReading1" -> StringResources.string(R.string.key_light_reading_1)
            "lightReading2" -> StringResources.string(R.string.key_light_reading_2)
            "lightReading3" -> StringResources.string(R.string.key_light_reading_3)
            "waterReading1" -> StringResources.string(R.string.key_water_reading_1)
            "waterReading2" -> StringResources.string(R.string.key_water_reading_2)
            "notes" -> StringResources.string(R.string.key_notes)
            "value" -> StringResources.string(R.string.key_value)
            "items" -> StringResources.string(R.string.key_items)
            "floor" -> StringResources.string(R.string.key_floor)
            "furnished" -> StringResources.string(R.string.key_furnished)
            "corner" -> StringResources.string(R.string.key_corner)
            "gas" -> StringResources.string(R.string.key_gas)
            "lift" -> StringResources.string(R.string.key_lift)
            "keysLocation" -> StringResources.string(R.string.key_keys_location)
            "SPU" -> StringResources.string(R.string.key_SPU)
            "usage" -> StringResources.string(R.string.key_usage)
            "keysFourSided" -> StringResources.string(R.string.key_keys_four_sided)
            "keysSimple" -> StringResources.string(R.string.key_keys_simple)
            "keysOthers" -> StringResources.string(R.string.key_keys_others)
            "position" -> StringResources.string(R.string.key_position)
            "location" -> StringResources.string(R.string.key_location)
            else -> key
        }
    }
}
