package signature

import g7.c_2

/**
 * Every property has a default, so an instance can be built empty; version starts at 1.
 */
data class Envelope(
    @c_2("id") var id: String = "",
    @c_2("signees") var signees: List<APISigneeWithChildrens> = emptyList(),
    @c_2("defaultTerm") var defaultTerms: String? = null,
    @c_2("signeeFields") var signeeFields: InputFields? = null,
    @c_2("version") var version: Int = 1,
    @c_2("terms") var terms: List<APITermWithChildrens> = emptyList(),
)
