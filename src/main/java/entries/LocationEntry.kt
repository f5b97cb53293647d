package entries

/**
 * An item of a room in the report: its numbered name, the text about it, and its evaluation (null when it has
 * none) with the evaluation's colour as "#RRGGBB".
 */
class LocationEntry(val label: String, val description: String, val state: String?, val color: String)
