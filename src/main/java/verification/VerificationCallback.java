package verification;

/**
 * Called once the device's authorization data has been found in place.
 */
public interface VerificationCallback {
    void onVerified();
}
