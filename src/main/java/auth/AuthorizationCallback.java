package auth;

/**
 * Result of NKAuthorization.requestAuthorization, called on the main thread.
 */
public interface AuthorizationCallback {
    void onAuthorized(String nkToken, Integer nkError, String serverURL);

    void onInconsistent();

    void onNotAuthorized(Integer code, String message);
}
