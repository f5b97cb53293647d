/*
 * Exposes two resource ids and an encoded string through getters evaluated on every access.
 */
package app.staticmap

import br.com.cylerel.vistorias.common.FourthResourceIds

object MapConfig {
	val primaryCode: Int get() = FourthResourceIds.secondResourceId

	val encodedValue: String get() = "Y|HGfS/4Y_MOM0=h|~J!;OQAUbo8B<"

	val secondaryCode: Int get() = FourthResourceIds.firstResourceId

}
