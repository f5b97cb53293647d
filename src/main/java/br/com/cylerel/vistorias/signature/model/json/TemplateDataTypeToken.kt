/*
 * Supplies the ApiTemplateData type for Gson when parsing each term's templateData.
 */
package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.reflect.TypeToken
import signature.ApiTemplateData

internal class TemplateDataTypeToken : TypeToken<ApiTemplateData>()
