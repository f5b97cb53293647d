/*
 * Feeds a list of grid rows to a list view and adds a "use current location" flow for the
 * inspection's address. getView inflates or recycles each row's view, keeps the row's holder in a
 * view tag, binds the row to the inspection and wires the image-button row to
 * requestCurrentLocation. That request checks permission, the GPS provider and Geocoder in that
 * order, then runs an AddressFinder. While it runs, the address fields are disabled; if an address
 * is found, they are filled, the coordinates are saved and the map row loads a new static map.
 * Rows are grouped by section on the first section lookup, and notifyDataSetChanged cancels any
 * search still running.
 */
package app.inspection.details

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import app.core.AppLogger
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.AddressFinder
import br.com.cylerel.vistorias.common.LabeledEditText
import br.com.cylerel.vistorias.common.LocationAddress
import br.com.cylerel.vistorias.common.grid.row.EditTextRow
import br.com.cylerel.vistorias.common.grid.row.ImageButtonRow
import br.com.cylerel.vistorias.common.grid.row.DetailRowMap
import br.com.cylerel.vistorias.common.grid.row.DetailRowSingle
import br.com.cylerel.vistorias.common.grid.row.DetailRowTriple
import br.com.cylerel.vistorias.common.grid.row.GridRow
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList
import java.util.HashMap
import app.location.LocationClient
import permissions.PermissionUtils

/**
 * Count and views come straight from the shared rows list that is passed in; nothing here adds
 * rows to ArrayAdapter's own storage.
 */
class InspectionRowAdapter(private val activity: InspectionHubActivity, private val fragment: InspectionDetailsFragment, private val rows: ArrayList<GridRow>, private val inspection: Inspection, private val onInspectionChangedListener: InspectionDetailsFragment.DetailsCallback) : ArrayAdapter<GridRow>(activity, R.layout.include_list_row) {
    /**
     * Stays null until the first section lookup; after that it is built only once from rows.
     */
    private var rowsBySection: HashMap<String, ArrayList<GridRow>>? = null
    /**
     * Non-null only while a search runs; the not-found, found and GPS-disabled callbacks clear it,
     * and so does notifyDataSetChanged.
     */
    private var addressFinder: AddressFinder? = null
    private val context: Context = activity

    override fun getCount(): Int {
        return rows.size
    }

    /**
     * Android needs each value to lie in 0 until getViewTypeCount, so every row's viewType must be
     * 0 to 4.
     */
    override fun getItemViewType(position: Int): Int {
        return rows[position].viewType
    }

    override fun getViewTypeCount(): Int {
        return 5
    }

    /**
     * No row acts as a clickable list item; the views inside a row still take input and clicks.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = rows[position]
        // The parent is handed over before inflation or binding, so the row has it for both.
        row.setParent(parent)

        if (row is DetailRowMap) {
            row.setFragment(fragment)
        }

        val view: View
        var holder: Any?

        if (convertView == null) {
            view = row.inflateView(context)
            holder = row.createHolder(view)
            view.setTag(R.id.row_holder, holder)
        } else {
            view = convertView
            holder = view.getTag(R.id.row_holder)
        }

        // The listener is set again on every bind and replaces the one from the view's earlier
        // use.
        if (holder is ImageButtonRow.ImageButtonRowHolder) {
            holder.button.setOnClickListener { requestCurrentLocation() }
        }
        row.bindView(activity, holder, inspection, onInspectionChangedListener)
        return view
    }

    // Groups the rows by their section id; rows without a section are skipped.
    private fun buildRowsBySection() {
        rowsBySection = HashMap()
        for (row in rows) {
            // The row's type string is the section key; rows with a null type belong to no
            // section.
            val section = row.type ?: continue
            val list = rowsBySection!!
            // Rows keep their order within a section, so index 0 is the first row of that section
            // in rows.
            val value = list[section] ?: ArrayList()
            value.add(row)
            list[section] = value
        }
    }

    /**
     * Asks the first map row to retry its static map; a failed cast or a null row is logged as
     * non-fatal rather than thrown.
     */
    fun refreshStaticMap() {
        val rows = getRowsForSection("map")
        if (rows.isNotEmpty()) {
            try {
                val row = rows[0] as DetailRowMap?
                row!!.retryStaticMap()
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    override fun notifyDataSetChanged() {
        // Stops a search still in flight and turns the fields it disabled back on before the list
        // rebinds.
        if (addressFinder != null) {
            addressFinder?.cancel()
            addressFinder = null
            setFieldsEnabled(true)
        }
        super.notifyDataSetChanged()
    }

    private fun getRowsForSection(searchId: String): ArrayList<GridRow> {
        // Because of the !!, callers may only ask for sections that at least one row declares; any
        // other id throws NullPointerException.
        if (rowsBySection == null) buildRowsBySection()
        return rowsBySection!![searchId]!!
    }

    private fun fillAddressFields(address: LocationAddress) {
        // Expected layout: location1[0] is the request row. location2 holds either two
        // EditTextRow rows or four DetailRowSingle rows, and location3 holds one
        // DetailRowTriple or three singles.
        val rowLocal1 = getRowsForSection("location1")[0] as ImageButtonRow
        // The request row's own text field takes the street line.
        setField(rowLocal1.holder.fieldViews.field, address.address)

        val rows2 = getRowsForSection("location2")
        // The first location2 row picks the layout. For EditTextRow, rows2[1] holds neighborhood
        // and city and the triple holds state and postal code. For singles, rows2[2] and rows2[3]
        // hold neighborhood and city, and location3[0] and location3[1] hold state and postal
        // code.
        if (rows2[0] is EditTextRow) {
            val rowLocal2 = rows2[1] as EditTextRow
            setField(rowLocal2.holder.fields[0].field, address.neighborhood)
            setField(rowLocal2.holder.fields[1].field, address.city)
            val rowLocal3 = getRowsForSection("location3")[0] as DetailRowTriple
            setField(rowLocal3.holder.fields[0].field, address.state)
            setField(rowLocal3.holder.fields[1].field, address.postalCode)
        } else {
            val rows2_3 = rows2[2] as DetailRowSingle
            setField(rows2_3.holder.fields[0].field, address.neighborhood)
            val rows2_4 = rows2[3] as DetailRowSingle
            setField(rows2_4.holder.fields[0].field, address.city)
            val location3 = getRowsForSection("location3")
            val locationRow1 = location3[0] as DetailRowSingle
            setField(locationRow1.holder.fields[0].field, address.state)
            val locationRow2 = location3[1] as DetailRowSingle
            setField(locationRow2.holder.fields[0].field, address.postalCode)
        }
    }

    /**
     * Uses the same row indexes as fillAddressFields but covers every field, including the ones
     * the fill leaves alone, such as rows2[0] and the triple's third field.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        val rows = getRowsForSection("location1")
        val rowHolder = (rows[0] as ImageButtonRow).holder
        rowHolder.fieldViews.label.alpha = (if (enabled) 1.0f else 0.5f)
        rowHolder.fieldViews.field.isEnabled = enabled
        rowHolder.button.isEnabled = enabled
        // INVISIBLE keeps the button's space, and the suffix view is shown in that same slot while
        // the fields are disabled.
        rowHolder.button.visibility = (if (enabled) View.VISIBLE else View.INVISIBLE)
        rowHolder.suffixView.visibility = (if (enabled) View.INVISIBLE else View.VISIBLE)

        val rows2 = getRowsForSection("location2")
        if (rows2[0] is EditTextRow) {
            val rowLocal1 = rows2[0] as EditTextRow
            val fieldView1 = rowLocal1.holder.fields[0]
            fieldView1.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView1.field.isEnabled = enabled
            val fieldView2 = rowLocal1.holder.fields[1]
            fieldView2.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView2.field.isEnabled = enabled

            val rowLocal2 = rows2[1] as EditTextRow
            val fieldView3 = rowLocal2.holder.fields[0]
            fieldView3.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView3.field.isEnabled = enabled
            val fieldView4 = rowLocal2.holder.fields[1]
            fieldView4.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView4.field.isEnabled = enabled

            val rowLocal3 = getRowsForSection("location3")[0] as DetailRowTriple
            val fieldView5 = rowLocal3.holder.fields[0]
            fieldView5.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView5.field.isEnabled = enabled
            val fieldView6 = rowLocal3.holder.fields[1]
            fieldView6.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView6.field.isEnabled = enabled
            val fieldView7 = rowLocal3.holder.fields[2]
            fieldView7.label.alpha = (if (enabled) 1.0f else 0.5f)
            fieldView7.field.isEnabled = enabled
        } else {
            // In the single-row layout, location2 has four rows and location3 has three, with one
            // field each.
            for (i in 0..3) {
                val row = rows2[i] as DetailRowSingle
                val fieldViews = row.holder.fields[0]
                fieldViews.label.alpha = (if (enabled) 1.0f else 0.5f)
                fieldViews.field.isEnabled = enabled
            }

            for (i in 0..2) {
                val row = getRowsForSection("location3")[i] as DetailRowSingle
                val fieldViews = row.holder.fields[0]
                fieldViews.label.alpha = (if (enabled) 1.0f else 0.5f)
                fieldViews.field.isEnabled = enabled
            }
        }
    }

    /**
     * Each failed check returns before an AddressFinder is made, so the fields stay enabled.
     */
    private fun requestCurrentLocation() {
        if (!LocationClient.hasLocationPermission(activity)) {
            PermissionUtils.requestLocationPermission(activity, fragment)
            return
        }

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts here; if location is on only through the network provider,
        // the settings dialog still opens.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationSettingsDialog()
            return
        }

        if (!Geocoder.isPresent()) {
            AppLogger.logNonFatal(RuntimeException("Geocoder is not present"))
            showErrorDialog()
            return
        }

        AppLogger.logUserAction("Requested static map (from GPS location) for inspection '" + inspection.uuid + "'")

        // Every ending callback turns the fields back on; on success the fields are filled before
        // the coordinates are saved and the map is asked for.
        val finder = AddressFinder(activity, object : AddressFinder.Callbacks {
            override fun onSearchStarted() {
                setFieldsEnabled(false)
            }

            override fun onAddressNotFound() {
                setFieldsEnabled(true)
                addressFinder = null
                showErrorDialog()
            }

            override fun onAddressFound(address: LocationAddress, location: Location) {
                setFieldsEnabled(true)
                addressFinder = null
                fillAddressFields(address)
                saveLocationAddress(location)
            }

            override fun onGpsDisabled() {
                setFieldsEnabled(true)
                addressFinder = null
            }
        })
        finder.start()
        // Stored only after start, so notifyDataSetChanged can cancel this search.
        addressFinder = finder
    }

    /**
     * A null value clears the field to an empty string, and each field is committed right after it
     * is set.
     */
    private fun setField(edit: LabeledEditText, text: String?) {
        edit.setText(text ?: "")
        edit.commitInspection()
    }

    private fun saveLocationAddress(location: Location) {
        // LatLng clamps latitude to the range -90 to 90 and wraps longitude into -180 to 180, so
        // the saved values are the normalized ones.
        val latLng = LatLng(location.latitude, location.longitude)
        val address = inspection.address
        // Coordinates are stored as Double.toString text, e.g. -23.5505 becomes "-23.5505".
        address.setLatitude(latLng.latitude.toString())
        address.setLongitude(latLng.longitude.toString())
        AddressRepository().updateAddress(address)

        val holder = getRowsForSection("map")[0] as DetailRowMap
        // Passes true when requesting a static map for the coordinates just saved on the address.
        holder.requestStaticMap(true)
    }

    /**
     * Shown both when Geocoder is missing and when no address is found; OK has no listener and
     * only dismisses.
     */
    private fun showErrorDialog() {
        AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.action_get_current_address))
                .setMessage(context.getString(R.string.error_geocoder))
                .setPositiveButton(context.getString(R.string.action_ok), null)
                .show()
    }

    private fun showLocationSettingsDialog() {
        AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.action_get_current_address))
                .setMessage(context.getString(R.string.request_open_location_settings))
                .setPositiveButton(context.getString(R.string.action_open_location_settings)) { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Starts the system location settings screen with FLAG_ACTIVITY_NEW_TASK set.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }
                .setNegativeButton(context.getString(R.string.action_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
                .setOnCancelListener { dialog -> dialog.cancel() }
                .show()
    }
}
