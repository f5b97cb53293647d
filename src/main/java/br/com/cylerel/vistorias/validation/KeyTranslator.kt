package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.StringResources

object KeyTranslator {

    // Maps a field key to its localized label; unknown keys are returned unchanged.
    @JvmStatic
    fun translate(key: String): String {
        // Keys must match exactly, including case, so "zipCode" or "Name" reach the else branch
        // and come back as-is. "observation" and "notes" both resolve to key_notes, so they share
        // a label. The resource lookup runs on every call, with no caching here. A new key needs
        // its own branch and a matching R.string entry, or the raw key is returned.
        return when (key) {
            "id" -> StringResources.getString(R.string.key_id)
            "name" -> StringResources.getString(R.string.key_name)
            "description" -> StringResources.getString(R.string.key_description)
            "houseHunter" -> StringResources.getString(R.string.key_house_hunter)
            "street" -> StringResources.getString(R.string.key_street)
            "city" -> StringResources.getString(R.string.key_city)
            "state" -> StringResources.getString(R.string.key_state)
            "neighborhood" -> StringResources.getString(R.string.key_neighborhood)
            "zipcode" -> StringResources.getString(R.string.key_zip_code)
            "complement" -> StringResources.getString(R.string.key_complement)
            "number" -> StringResources.getString(R.string.key_number)
            "type" -> StringResources.getString(R.string.key_type)
            "area" -> StringResources.getString(R.string.key_area)
            "rooms" -> StringResources.getString(R.string.key_rooms)
            "details" -> StringResources.getString(R.string.key_details)
            "condominium" -> StringResources.getString(R.string.key_condominium)
            "cost" -> StringResources.getString(R.string.key_cost)
            "photos" -> StringResources.getString(R.string.key_photos)
            "buyer" -> StringResources.getString(R.string.key_buyer)
            "seller" -> StringResources.getString(R.string.key_seller)
            "tenant" -> StringResources.getString(R.string.key_tenant)
            "guarantor" -> StringResources.getString(R.string.key_guarantor)
            "constructionCompany" -> StringResources.getString(R.string.key_construction_company)
            "condominiumManager" -> StringResources.getString(R.string.key_condominium_manager)
            "inspector" -> StringResources.getString(R.string.key_inspector)
            "janitor" -> StringResources.getString(R.string.key_janitor)
            "observation" -> StringResources.getString(R.string.key_notes)
            "owner" -> StringResources.getString(R.string.key_owner)
            "propertyManager" -> StringResources.getString(R.string.key_property_manager)
            "realEstateAgency" -> StringResources.getString(R.string.key_real_estate_agency)
            "realEstateBroker" -> StringResources.getString(R.string.key_real_estate_broker)
            "witness" -> StringResources.getString(R.string.key_witness)
            "damages" -> StringResources.getString(R.string.key_damages)
            "damagePhotos" -> StringResources.getString(R.string.key_damage_photos)
            "iptuCost" -> StringResources.getString(R.string.key_iptu_cost)
            "condominiumCost" -> StringResources.getString(R.string.key_condominium_cost)
            "rentCost" -> StringResources.getString(R.string.key_rent_cost)
            "hotWaterReading1" -> StringResources.getString(R.string.key_hot_water_reading_1)
            "hotWaterReading2" -> StringResources.getString(R.string.key_hot_water_reading_2)
            "gasReading1" -> StringResources.getString(R.string.key_gas_reading_1)
            "lightReading1" -> StringResources.getString(R.string.key_light_reading_1)
            "lightReading2" -> StringResources.getString(R.string.key_light_reading_2)
            "lightReading3" -> StringResources.getString(R.string.key_light_reading_3)
            "waterReading1" -> StringResources.getString(R.string.key_water_reading_1)
            "waterReading2" -> StringResources.getString(R.string.key_water_reading_2)
            "notes" -> StringResources.getString(R.string.key_notes)
            "value" -> StringResources.getString(R.string.key_value)
            "items" -> StringResources.getString(R.string.key_items)
            "floor" -> StringResources.getString(R.string.key_floor)
            "furnished" -> StringResources.getString(R.string.key_furnished)
            "corner" -> StringResources.getString(R.string.key_corner)
            "gas" -> StringResources.getString(R.string.key_gas)
            "lift" -> StringResources.getString(R.string.key_lift)
            "keysLocation" -> StringResources.getString(R.string.key_keys_location)
            "SPU" -> StringResources.getString(R.string.key_SPU)
            "usage" -> StringResources.getString(R.string.key_usage)
            "keysFourSided" -> StringResources.getString(R.string.key_keys_four_sided)
            "keysSimple" -> StringResources.getString(R.string.key_keys_simple)
            "keysOthers" -> StringResources.getString(R.string.key_keys_others)
            "position" -> StringResources.getString(R.string.key_position)
            "location" -> StringResources.getString(R.string.key_location)
            else -> key
        }
    }
}
