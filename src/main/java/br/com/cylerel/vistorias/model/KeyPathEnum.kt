/*
 * Lists the places in an inspection's data tree as dot-separated paths, each paired with a string
 * resource that names the section for display. Deeper paths repeat their parent segments, so
 * rooms, items and damages nest under building. Photos, videos, details and checklist appear at
 * several levels. getDescription turns the stored resource id into text through a Context.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import br.com.cylerel.vistorias.R

enum class KeyPathEnum(
    var path: String,
    private val descriptionResource: Int
) {
    /**
     * ROOT and ADDRESS hold -1 where other entries hold a resource id, so they carry no
     * description string of their own.
     */
    ROOT("inspection", -1),
    ATTACHMENTS("attachments", R.string.attachments),
    ADDRESS("address", -1),
    GENERAL_INFO("generalinfo", R.string.general_info),
    BUILDING("building", R.string.building_info),
    BUILDING_PHOTOS("building.photos", R.string.building_photos),
    BUILDING_VIDEOS("building.videos", R.string.building_videos),
    BUILDING_DAMAGES("building.damages", R.string.building_damages),
    BUILDING_DAMAGES_PHOTOS("building.damages.photos", R.string.damage_photos),
    BUILDING_DAMAGES_VIDEOS("building.damages.videos", R.string.damage_videos),
    BUILDING_DETAILS("building.details", R.string.details),
    BUILDING_CHECKLIST("building.checklist", R.string.checklist),
    BUILDING_ROOMS("building.rooms", R.string.rooms),
    BUILDING_ROOMS_PHOTOS("building.rooms.photos", R.string.room_photos),
    BUILDING_ROOMS_VIDEOS("building.rooms.videos", R.string.room_videos),
    BUILDING_ROOMS_DAMAGES("building.rooms.damages", R.string.room_damages),
    /**
     * Entries at different depths can share one resource: both BUILDING_DAMAGES_PHOTOS and this
     * entry use damage_photos, so the label alone does not tell the paths apart.
     */
    BUILDING_ROOMS_DAMAGES_PHOTOS("building.rooms.damages.photos", R.string.damage_photos),
    BUILDING_ROOMS_DAMAGES_VIDEOS("building.rooms.damages.videos", R.string.damage_videos),
    BUILDING_ROOMS_DETAILS("building.rooms.details", R.string.details),
    BUILDING_ROOMS_CHECKLIST("building.rooms.checklist", R.string.checklist),
    BUILDING_ROOMS_ITEMS("building.rooms.items", R.string.room_items),
    BUILDING_ROOMS_ITEMS_PHOTOS("building.rooms.items.photos", R.string.room_item_photos),
    BUILDING_ROOMS_ITEMS_VIDEOS("building.rooms.items.videos", R.string.room_item_videos),
    BUILDING_ROOMS_ITEMS_DAMAGES("building.rooms.items.damages", R.string.item_damages),
    BUILDING_ROOMS_ITEMS_DAMAGES_PHOTOS(
        "building.rooms.items.damages.photos", R.string.item_damage_photos
    ),
    BUILDING_ROOMS_ITEMS_DAMAGES_VIDEOS(
        "building.rooms.items.damages.videos", R.string.item_damage_videos
    ),
    BUILDING_ROOMS_ITEMS_DETAILS("building.rooms.items.details", R.string.details),
    BUILDING_ROOMS_ITEMS_CHECKLIST("building.rooms.items.checklist", R.string.checklist);

    /**
     * A null context yields an empty string; otherwise the text comes straight from getString with
     * the stored id.
     */
    fun getDescription(context: Context?) = context?.getString(descriptionResource) ?: ""

    companion object
}
