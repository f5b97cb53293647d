/*
 * Gson type token for deserializing the "tagGroups" list of TagGroup.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

import com.google.gson.reflect.TypeToken

class TagGroupListType : TypeToken<List<TagGroup>>()
