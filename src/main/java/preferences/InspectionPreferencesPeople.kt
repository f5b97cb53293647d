package preferences

import app.inspection.Person

/** The answer kept for a "people" field, as one person of [type]; none while nothing is kept. */
fun InspectionPreferences.getPeople(type: String): List<Person> =
    getString(type)?.takeIf { it.isNotEmpty() }?.let { listOf(Person(it, type, null)) } ?: emptyList()
