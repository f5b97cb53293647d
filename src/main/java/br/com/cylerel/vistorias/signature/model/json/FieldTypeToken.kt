/*
 * Supplies the InputField type for Gson when parsing signeeFields entries.
 */
package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.reflect.TypeToken
import signature.InputField

internal class FieldTypeToken : TypeToken<InputField>()
