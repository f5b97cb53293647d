/*
 * Gson type token for a nullable collection of nullable FieldValue records, used when reading
 * field-value maps.
 */
package br.com.cylerel.vistorias.database

import com.google.gson.reflect.TypeToken
import app.inspection.GeneralInfoRecord

class MapTypeToken : TypeToken<Collection<GeneralInfoRecord.FieldValue?>?>()
