package res;

import br.com.cylerel.vistorias.R;

/**
 * The app's string ids that AuthServer logs.
 */
public final class StringRes {
    public static final int responseErrorMessage = R.string.response_error_message;
}
