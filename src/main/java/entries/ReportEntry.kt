package entries

import app.inspection.Person

/**
 * A titled value of a report. A missing title or value is an empty text, which the drawer leaves out.
 */
class ReportEntry(title: String?, text: String?) {
    val title: String = title ?: ""
    val text: String = text ?: ""

    companion object {
        /** One entry under the title for each person that has a name. */
        @JvmStatic
        fun fromPeople(title: String?, people: List<Person>): List<ReportEntry> =
            people.filter { it.name?.isNotBlank() == true }.map { ReportEntry(title, it.name) }
    }
}
