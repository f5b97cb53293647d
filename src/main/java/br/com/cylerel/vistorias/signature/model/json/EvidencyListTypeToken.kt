package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.reflect.TypeToken
import signature.APIEvidency

/**
 * The subclass keeps the APIEvidency element type, which erasure would drop.
 */
internal class EvidencyListTypeToken : TypeToken<List<APIEvidency>>()
