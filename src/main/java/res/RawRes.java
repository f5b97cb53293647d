package res;

import br.com.cylerel.vistorias.R;

/**
 * The app's raw resources that AuthServer reads: the certificate it trusts for the licence server.
 */
public final class RawRes {
    public static final int trustStore = R.raw.server_ca;
}
