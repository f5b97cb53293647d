package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.reflect.TypeToken
import signature.Evidency

/**
 * The subclass keeps the Evidency element type, which erasure would drop.
 */
internal class EvidencyListTypeToken : TypeToken<List<Evidency>>()
