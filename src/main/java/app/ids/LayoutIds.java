/*
 * Exposes a dimension resource id under the name layoutId.
 */
package app.ids;

import br.com.cylerel.vistorias.R;

public final class LayoutIds
{
    public static final int layoutId=R.dimen.layout_default_dimen;
}
