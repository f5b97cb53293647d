/*
 * Supplies the Signature type for Gson when parsing each signee's signature.
 */
package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.reflect.TypeToken
import signature.Signature

internal class SignatureTypeToken : TypeToken<Signature>()
