package entries

/**
 * A titled row of up to three labelled values (a meter: its id and readings), drawn as one column.
 */
class PartySignatures(party: String, id: ReportEntry?, L1: ReportEntry?, L2: ReportEntry? = null) {
    val title: String = party
    val firstParty: ReportEntry? = id
    val secondParty: ReportEntry? = L1
    val thirdParty: ReportEntry? = L2
}
