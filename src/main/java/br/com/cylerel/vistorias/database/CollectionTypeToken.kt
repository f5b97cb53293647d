/*
 * Gson type token for a nullable collection of nullable FieldValue records.
 */
package br.com.cylerel.vistorias.database

import com.google.gson.reflect.TypeToken
import app.inspection.GeneralInfoRecord

class CollectionTypeToken : TypeToken<Collection<GeneralInfoRecord.FieldValue?>?>()
