/*
 * Thin data-access wrapper that sends address lookups (by address, building or inspection id),
 * inserts and updates straight to the address DAO from the shared database instance, adding no
 * caching or checks of its own.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Address

class AddressRepository {
    private val database = InspectionsDatabase.requireInstance
    private val addressDao = database.addressDao()

    fun getAddressById(id: Long): Address? = addressDao.getAddressById(id)

    fun getAddressByBuildingId(buildingId: Long): Address? = addressDao.getAddressByBuilding(buildingId)

    fun getAddressByInspectionId(inspectionId: Long): Address? = addressDao.getAddressByInspection(inspectionId)

    fun insertAddress(address: Address): Long = addressDao.insertAddress(address)

    fun updateAddress(address: Address) = addressDao.updateAddress(address)

    /**
     * Latitude and longitude are nullable strings passed through unchanged, so null values reach
     * the DAO as given.
     */
    fun updateCoordinates(addressId: Long, latitude: String?, longitude: String?) {
        addressDao.updateCoordinates(addressId, latitude, longitude)
    }
}
