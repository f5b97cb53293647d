/*
 * Declares address storage: lookups by address, inspection or building id that may return null,
 * plus insert, update and a coordinate-only update.
 */
package app.database.dao

import br.com.cylerel.vistorias.database.model.Address

public abstract class AddressDao {
    /**
     * Latitude and longitude are passed as nullable Strings, not numbers, so callers format them
     * before the call.
     */
    public abstract fun updateCoordinates(addressId: Long, latitude: String?, longitude: String?)

    public abstract fun getAddressById(addressId: Long): Address?

    public abstract fun getAddressByInspection(inspectionId: Long): Address?

    public abstract fun getAddressByBuilding(buildingId: Long): Address?

    public abstract fun insertAddress(address: Address): Long

    public abstract fun updateAddress(address: Address)
}
