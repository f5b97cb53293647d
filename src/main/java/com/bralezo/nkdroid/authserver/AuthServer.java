/*
 * Talks to an authorization server over client-certificate HTTPS on behalf of the current device.
 * After init stores the base URL, keystore resource and password, each request builds a fresh
 * HttpRequestClient from the raw keystore and trust store resources. The device pass and S3 keys
 * are fetched from the user endpoint and cached in static fields, so later calls return them
 * without a request. verifyDeviceAuthorization asynchronously reads the device record, passes its
 * auth code, name and grace period into NKAuthorization, and reports denials through AppLogger.
 * Every request method calls checkInitialized first, so init must run before any of them.
 */
package com.bralezo.nkdroid.authserver;

import android.content.Context;

import app.core.AppLogger;
import app.core.NetworkUtils;

import com.bralezo.nkdroid.common.InternalErrorException;
import com.bralezo.nkdroid.nksecurity.NKAuthorization;
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import network.HttpRequestClient;
import network.HttpResponse;
import network.ResponseCallback;

import org.json.JSONObject;

import res.RawRes;
import res.StringRes;

import util.ConnectivityChecker;

import static com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus.AUTHORIZED;

public class AuthServer {
    /**
     * Set only when the caller's AuthCallback is blocking. While it is true, further
     * verifyDeviceAuthorization calls return at once. It is cleared on the early exit and in both
     * response handlers.
     */
    private static boolean inProgress = false;
    /**
     * Stays null until init runs, and checkInitialized uses it as the initialization marker.
     */
    private static String baseUrl;
    private static int keystoreResId;
    private static String keystorePassword;

    private static final int trustStoreResId = RawRes.trustStore;
    /**
     * Cached device pass. Once it is set, getDevicePass and fetchCredentials return it without
     * contacting the server.
     */
    private static String devicePass;

    /**
     * Filled only when the server response contains all three S3 values. A partial response leaves
     * the earlier values in place.
     */
    public static String s3AccessKey;
    public static String s3SecretKey;
    public static String s3BucketName;

    /**
     * When true, a 404 from the device check no longer clears the authorization or calls
     * onNotFound.
     */
    public static boolean suppress404 = false;

    /**
     * Set when a device check shows the account has moved from the free plan to an authorized paid
     * plan. Nothing in this class clears it.
     */
    public static boolean authorizedFlag = false;

    /**
     * Throws an AssertionError, which is an Error, so the Exception catch blocks in the callers do
     * not absorb it.
     */
    private static void checkInitialized() {
        if (baseUrl == null) {
            throw new AssertionError("Must call AuthServer.init before using AuthServer");
        }
    }

    /**
     * Returns null when encoding fails or the request throws one of the caught exceptions. Only
     * the device name is URL-encoded; the user id and UUID are concatenated as given.
     */
    public static HttpResponse authorize(Context context, String userId) {
        AuthServer.checkInitialized();

        HttpResponse response = null;
        NKAuthorization auth = NKAuthorization.getInstance(context.getApplicationContext());

        try {
            String deviceName = auth.getDeviceName();
            String encodedDeviceName = URLEncoder.encode(deviceName, "UTF-8");
            String url = baseUrl + "/authorize.php?user_id=" + userId + "&udid=" + auth.getDeviceUuid() + "&device_name=" + encodedDeviceName;

            HttpRequestClient client = AuthServer.createClient(context);
            response = client.execute2(context, "GET", url);
        } catch (UnsupportedEncodingException | NotConnectedException | InternalErrorException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Shares the class lock with fetchCredentials and verifyDeviceAuthorization. Connectivity is
     * checked only when nothing is cached. The result is null if the fetch fails, the server sends
     * no device_pass, or an InternalErrorException is swallowed.
     */
    public synchronized static String getDevicePass(Context context) throws NotConnectedException {
        AuthServer.checkInitialized();

        if (devicePass == null) {
            if (!NetworkUtils.isInternetAvailable(context)) {
                AppLogger.logDebug("NK-AuthorizationHandler", "No internet available");
                throw new NotConnectedException();
            }
            try {
                Credentials credentials = AuthServer.fetchCredentials(context);
                if (credentials != null) {
                    // optString returns the text "null" for a JSON null, so that literal is
                    // treated as absent.
                    if (credentials.devicePass != null && !credentials.devicePass.equals("null"))
                        devicePass = credentials.devicePass;
                    else AppLogger.logNonFatal(new RuntimeException("User don't have a device_pass"));
                }
            } catch (InternalErrorException ignored) {
            }
        }
        return devicePass;
    }

    /**
     * Opens both raw resources on every call. If baseUrl cannot be parsed, the error is logged and
     * the client is given a null host.
     */
    private static HttpRequestClient createClient(Context context) {
        HttpRequestClient httpRequestClient = new HttpRequestClient();
        InputStream keystoreIS = context.getResources().openRawResource(keystoreResId);
        InputStream trustIS = context.getResources().openRawResource(trustStoreResId);
        String host = null;
        try {
            host = new URL(baseUrl).getHost();
        } catch (MalformedURLException e) {
            AppLogger.logNonFatal(e);
        }
        httpRequestClient.setClientIdentity(keystoreIS, keystorePassword, trustIS, host);

        return httpRequestClient;
    }

    /**
     * Returns the cached values only when all four are set. Otherwise it issues GET
     * baseUrl/user/<userId>, so a cached device pass with missing S3 keys triggers a new request
     * each time. It returns null without a user id or device id, or when the response failed or
     * carried no JSON.
     */
    public synchronized static Credentials fetchCredentials(Context context) throws NotConnectedException, InternalErrorException {
        AuthServer.checkInitialized();

        if (devicePass != null && s3AccessKey != null && s3SecretKey != null && s3BucketName != null) {
            return new Credentials(devicePass, s3AccessKey, s3SecretKey, s3BucketName);
        }

        // else fetch credentials from server;

        NKAuthorization auth = NKAuthorization.getInstance(context.getApplicationContext());
        String userId = auth.getUserId();
        String deviceUuid = auth.getDeviceUuid();

        if (userId != null && deviceUuid != null) {
            String url = String.format("%1$s/user/%2$s", baseUrl, userId);
            HttpRequestClient client = AuthServer.createClient(context);
            HttpResponse response = client.execute2(context, "GET", url);
            JSONObject json = response.getJson();

            if (response.isSuccess() && json != null) {
                if (json.has("device_pass") && !json.optString("device_pass").equals("null")) {
                    try {
                        // The pass arrives URL-encoded. For example, "abc%2B1" is stored as
                        // "abc+1".
                        devicePass = URLDecoder.decode(json.optString("device_pass"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        AppLogger.logNonFatal(e);
                        e.printStackTrace();
                    }
                } else {
                    AppLogger.logNonFatal(new RuntimeException("User doesn't have a device_pass"));
                }
                // All three keys must be present and non-"null" before any of them is stored.
                if (json.has("s3_access_key") && !json.optString("s3_access_key").equals("null")
                        && json.has("s3_secret_key") && !json.optString("s3_secret_key").equals("null")
                        && json.has("s3_bucket_name") && !json.optString("s3_bucket_name").equals("null")) {

                    s3AccessKey = json.optString("s3_access_key");
                    s3SecretKey = json.optString("s3_secret_key");
                    s3BucketName = json.optString("s3_bucket_name");
                } else if (!auth.isFreeAccountPlan() && auth.checkAuthorization() == NKAuthorizationStatus.AUTHORIZED) {
                    // This mutates the response JSON in place. It is safe here because devicePass
                    // was already read above.
                    json.remove("devices");
                    // keep secrets out of the crash report
                    json.remove("device_pass");
                    json.remove("s3_secret_key");
                    AppLogger.logCrash(new RuntimeException("Not received all s3 credentials from server. Server response: " + json));
                }
                // The fields may still be null here, for example when the device pass was missing
                // from the response.
                return new Credentials(devicePass, s3AccessKey, s3SecretKey, s3BucketName);
            }
        }
        return null;
    }

    /**
     * Performs no validation. Calling it again changes the endpoint and keystore but keeps the
     * cached credentials.
     */
    public static void init(String theBaseUrl, int theKeystoreResId, String password) {
        baseUrl = theBaseUrl;
        keystoreResId = theKeystoreResId;
        keystorePassword = password;
    }

    /**
     * isBlocking decides whether a check sets inProgress. onFinished ends every path except a call
     * dropped because a check is already in progress.
     */
    public interface AuthCallback {
        void onSuccess();
        void onFinished();
        void onNotFound();
        boolean isBlocking();
    }

    public static class S3WithoutCredentialsException extends Exception {
        public S3WithoutCredentialsException(String s) {
            super(s);
        }
    }

    public static class S3WithoutCloudPathException extends Exception {
        public S3WithoutCloudPathException(String s) {
            super(s);
        }
    }

    /**
     * Sends the new name as a form-encoded PUT to the device endpoint. The result goes to the
     * caller's callback asynchronously.
     */
    public static void renameDevice(Context context, String newDeviceName, ResponseCallback callback) {
        AuthServer.checkInitialized();

        NKAuthorization auth = NKAuthorization.getInstance(context.getApplicationContext());
        String userId = auth.getUserId();
        String deviceUuid = auth.getDeviceUuid();
        String url = String.format("%1$s/user/%2$s/devices/%3$s", baseUrl, userId, deviceUuid);
        HttpRequestClient httpRequestClient = AuthServer.createClient(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", newDeviceName);
        httpRequestClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        httpRequestClient.setFormParams(params);
        httpRequestClient.executeAsync("PUT", url, callback);
    }

    /**
     * The response handlers also lock AuthServer.class, so their state changes are serialized with
     * the other synchronized methods. The callbacks run while that lock is held.
     */
    public static synchronized void verifyDeviceAuthorization(final Context context, final AuthCallback callback) {
        AuthServer.checkInitialized();

        // A call made while a blocking check is pending is dropped, and none of its callbacks run.
        if (inProgress) {
            return;
        }

        final NKAuthorization auth = NKAuthorization.getInstance(context.getApplicationContext());
        if (callback.isBlocking()) {
            inProgress = true;
        }
        final String userId = auth.getUserId();
        final String deviceUuid = auth.getDeviceUuid();
        // A device with no UUID, or a user who is not logged in, finishes immediately without a
        // request.
        if (deviceUuid == null || !auth.isLoggedIn()) {
            inProgress = false;
            callback.onFinished();
            return;
        }
        // Captured before the request so that a plan change caused by authorizeWithCode can be
        // detected afterwards.
        final boolean wasFreePlan = auth.isFreeAccountPlan();
        final String url = String.format("%1$s/user/%2$s/devices/%3$s", baseUrl, userId, deviceUuid);

        HttpRequestClient httpRequestClient = AuthServer.createClient(context);
        httpRequestClient.executeAsync("GET", url, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                synchronized (AuthServer.class) {
                    // A disabled device loses its expiration hash, but onSuccess is still invoked.
                    if (response.optBoolean("is_disabled")) {
                        reportDenial("Unauthorized", "denied by is_disabled = true", auth.getUserId(), url, statusCode, response.toString());
                        auth.clearExpirationHash();
                    } else {
                        auth.setDeviceName(response.optString("name"));
                        // opt returns null when grace_period is absent, so a null Integer is
                        // passed on.
                        auth.setGracePeriod((Integer) response.opt("grace_period"));

                        NKAuthorizationStatus authStatus = auth.authorizeWithCode(response.optString("auth_code"));
                        if (authStatus != AUTHORIZED) {
                            reportDenial("Unauthorized", "denied by auth_code", auth.getUserId(), url, statusCode, response.toString());
                        }
                        // User pay and activated Premium
                        if (wasFreePlan
                                && !auth.isFreeAccountPlan()
                                && auth.checkAuthorization().equals(AUTHORIZED)) {
                            // For example, wasFreePlan is true, the plan is now paid, and the
                            // status is AUTHORIZED, so the flag is set.
                            authorizedFlag = true;
                        }
                    }
                    // onSuccess runs before inProgress is cleared, so a check started from inside
                    // it would still be dropped if the current one was blocking.
                    callback.onSuccess();
                    inProgress = false;
                    callback.onFinished();
                }
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                synchronized (AuthServer.class) {
                    // For this status, extra debug context is logged before the non-fatal report.
                    if (statusCode == 1001) {
                        AppLogger.logDebug("request", url);
                        AppLogger.logDebug("authCode", NKAuthorization.getInstance(context.getApplicationContext()).getAuthCode());
                        AppLogger.logDebug("isInternetConnected", String.valueOf(ConnectivityChecker.isConnected(context)));
                        AppLogger.logNonFatal(new RuntimeException(context.getString(StringRes.responseErrorMessage)));
                    }

                    // Only a 404 clears the local authorization. Any other error code just
                    // finishes and leaves the authorization as it was.
                    if (!suppress404 && statusCode == 404) {
                        // The error body can be null, so an empty string is logged instead.
                        reportDenial("Unauthorized", "denied by 404 response", auth.getUserId(), url, statusCode, response == null ? "" : response.toString());
                        auth.clearAuthorization();
                        callback.onNotFound();
                    }
                    inProgress = false;
                    callback.onFinished();
                }
            }

            // The debug entries are written first so that they accompany the non-fatal report
            // logged last.
            void reportDenial(String message, String denialType, String userId, String url, int responseCode, String responseBody) {
                AppLogger.logDebug("cause", denialType);
                AppLogger.logDebug("userCode", userId);
                AppLogger.logDebug("request", url);
                AppLogger.logDebug("responseCode", Integer.toString(responseCode));
                AppLogger.logDebug("response", responseBody);
                AppLogger.logNonFatal(new RuntimeException(message));
            }
        });
    }

    /**
     * The fields are package-private, so only code in this package can read them.
     */
    public static class Credentials {
        String s3AccessKey;
        String s3SecretKey;
        String s3BucketName;
        String devicePass;
        Credentials(String devicePass, String s3AccessKey, String s3SecretKey, String s3BucketName) {
            this.devicePass = devicePass;
            this.s3AccessKey = s3AccessKey;
            this.s3SecretKey = s3SecretKey;
            this.s3BucketName = s3BucketName;
        }
    }

    /**
     * Runs synchronously and returns the response directly. The UUID and token go into the query
     * string unencoded, and the context is used as passed rather than its application context.
     */
    public static HttpResponse registerPushToken(Context context, String token) {
        AuthServer.checkInitialized();

        String udid = NKAuthorization.getInstance(context).getDeviceUuid();
        final String url = String.format("%1$s/register_push.php?udid=%2$s&device_token=%3$s", baseUrl, udid, token);
        HttpRequestClient httpRequestClient = AuthServer.createClient(context);

        return httpRequestClient.executeSync("GET", url);
    }
}
