/*
 * Exposes two view-tag resource ids as constants under shorter names.
 */
package app.resources;

import br.com.cylerel.vistorias.R;

public final class ResourceIds {
    public final static int idPrimary = R.id.is_pooling_container_tag;
    public final static int idSecondary = R.id.pooling_container_listener_holder_tag;
}
