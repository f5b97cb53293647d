package resources;

import br.com.cylerel.vistorias.R;

/**
 * The app's string ids that NKAuthorization shows.
 */
public final class StringRes {
    public static final int invalidAuthCode = R.string.invalid_auth_code;
}
