/*
 * Decides whether the app may run by checking values kept in a Preferences store: a device UUID
 * with a keyed hash of itself, a last-launch date with a hash keyed by that UUID, and a
 * 13-character auth code that carries an expiration date and a plan digit, whose date also has a
 * UUID-keyed hash. checkAuthorization first rejects a clock set back more than a day before the
 * saved last launch, then moves that date forward and tests the user id, code, expiry and
 * expiration hash. requestAuthorization gets a code from the server on a background task, stores
 * it through authorizeWithCode and reports the result to a callback. checkAuthorization,
 * authorizeWithCode, initialize and the server response handling all lock the class object, so
 * their store reads and writes do not interleave.
 */
package com.bralezo.nkdroid.nksecurity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralezo.nkdroid.authserver.AuthServer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.core.AppLogger;

import scanner.PackageFlags;
import scanner.PackageScanner;

import resources.StringRes;

import network.HttpResponse;

import org.json.JSONObject;

import auth.AuthorizationCallback;
import storage.HmacKey;
import preferences.Preferences;

/**
 * One instance per process, handed out by getInstance; every check reads its state from the store
 * rather than from fields.
 */
public class NKAuthorization {

    /**
     * Store key for the encoded HMAC of the upper-case UUID keyed by itself, written by
     * storeDeviceUuid and by the migration branch of verifyDeviceUuid.
     */
    private static final String kDeviceUUIDHashBytes = "kDeviceUUIDHashBytes";
    private static final String kDeviceUUID = "kDeviceUUID";

    // Singleton instance
    private static NKAuthorization instance;
    // Store for the authorization data
    public Preferences store;
    // Context from application
    private Context context;
    // AuthorizationListener registered for receive authorization events
    // Such as onAuthorized or onCleared
    private AuthorizationListener listener;

    /**
     * Keeping the application context rather than the caller's stops the shared instance from
     * holding a short-lived component such as an Activity.
     */
    private NKAuthorization(Context context) {
        // It's mandatory to have the context from application
        this.context = context.getApplicationContext();

        store = new Preferences(this.context);
    }

    /**
     * Recomputes the date's hash keyed by the verified UUID and compares it with the saved one; a
     * second try keyed by the lower-case form accepts hashes saved while the UUID was lower case.
     * With no stored UUID, or no match, it logs both dates and hashes and returns false.
     */
    private boolean isLastLaunchDateValid(Date lastLaunchDate, HmacKey lastLaunchDateHash) {
        String deviceUUID = getUpperDeviceUuid();
        HmacKey today = computeDateHash(lastLaunchDate, createDeviceUuidHash());

        if (deviceUUID != null) {
            if (lastLaunchDateHash.matches(today)) {
                return true;
            } else if (lastLaunchDateHash.matches(computeDateHash(lastLaunchDate, new HmacKey(deviceUUID.toLowerCase(Locale.US))))) {
                return true;
            }
        }
        // No shifted date is passed, so that log entry is skipped.
        logLaunchDates(lastLaunchDate, null, new Date(), lastLaunchDateHash, today);

        return false;
    }

    /**
     * An expiration instant equal to now counts as not yet expired; only a strictly earlier one is
     * expired.
     */
    private boolean isAuthCodeExpired() {
        Date expirationDate = store.getDate("kExpirationDateKey");
        Date today = new Date();

        return expirationDate.compareTo(today) < 0;
    }

    /**
     * Needs the date and its saved hash to both be present; the hash is tried keyed by the
     * upper-case UUID, then the lower-case one, the same fallback as the launch-date check.
     */
    private boolean isExpirationHashValid() {
        String deviceUUID = getUpperDeviceUuid();

        Date expirationDate = store.getDate("kExpirationDateKey");
        HmacKey expirationDateFromFile = HmacKey.decode(store.getString("kExpirationDateHashKey"));

        if (deviceUUID != null && expirationDate != null && expirationDateFromFile != null) {
            HmacKey hash = computeDateHash(expirationDate, new HmacKey(deviceUUID));
            if (expirationDateFromFile.matches(hash)) {
                return true;
            } else {
                hash = computeDateHash(expirationDate, new HmacKey(deviceUUID.toLowerCase(Locale.US)));

                return expirationDateFromFile.matches(hash);
            }
        }

        return false;
    }

    /**
     * Detects a clock set back with a 24-hour tolerance. Example: a launch saved at 10:00 gives a
     * limit of 10:00 the previous day; a clock at 11:00 that previous day passes, while 09:00
     * fails as a date in the future.
     */
    private boolean checkLastLaunchDate() {
        Date lastLaunchDate = store.getDate("kLastLaunchDateKey");
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastLaunchDate);
        cal.add(Calendar.HOUR, -24);
        Date lastLaunchDateAfterDaylightSaving = cal.getTime();

        // A changed UUID is only logged; it does not alter the result, though the hash check below
        // then usually fails because it is keyed by the current UUID.
        if (isDeviceUuidChanged()) {
            AppLogger.logNonFatal(new RuntimeException("Device UUID has change between last launch date" +
                    " - Old UUID: " + store.getString("kDeviceUUIDWhileSavingLastLaunchDate").toUpperCase(Locale.US) +
                    " - New UUID: " + getUpperDeviceUuid()));
        }

        if (isLastLaunchDateValid(lastLaunchDate, HmacKey.decode(store.getString("kLastLaunchDateHashKey")))) {
            if (today.before(lastLaunchDateAfterDaylightSaving)) {

                logLaunchDateProblem(lastLaunchDate, lastLaunchDateAfterDaylightSaving, today);
                AppLogger.logNonFatal(new RuntimeException("Last launch date is in future: " + lastLaunchDateAfterDaylightSaving.toString() + " - " + today.toString()));
                return false;

            } else {
                return true;
            }
        } else {
            AppLogger.logNonFatal(new RuntimeException("Last launch date is not valid with hash: " + lastLaunchDate.toString()));
            return false;
        }
    }

    /**
     * Computes the HMAC of the given UUID keyed by itself, encodes it and compares the text with
     * the saved value; any exception is logged as a crash and counts as a mismatch.
     */
    private synchronized boolean verifyUuidHash(String deviceUUID, String hash) {
        HmacKey deviceUUIDHashBytes = new HmacKey(deviceUUID);
        try {
            String hmac = HmacKey.encode(deviceUUIDHashBytes.hmac(deviceUUIDHashBytes));

            if (hash.equals(hmac)) {
                return true;
            }
            AppLogger.logNonFatal(new RuntimeException("Device UUID invalid: " + deviceUUID + " - UUID saved hash in bytes: " + hash + " - UUID generated hash in bytes: " + hmac));

        } catch (Exception e) {
            AppLogger.logCrash(e);
        }
        return false;
    }

    private void logLaunchDateProblem(Date lastLaunchDate, Date lastLaunchDateAfterDaylightSaving, Date today) {
        logLaunchDates(lastLaunchDate, lastLaunchDateAfterDaylightSaving, today, null, null);
    }

    /**
     * Null shifted dates and null hashes skip their log entries; the last-launch and current dates
     * must be present.
     */
    private void logLaunchDates(Date lastLaunchDate, Date lastLaunchDateAfterDaylightSaving, Date today, HmacKey savedHash, HmacKey generatedHash) {
        AppLogger.logDebug("last_launch_date", lastLaunchDate.toString());
        if (lastLaunchDateAfterDaylightSaving != null) {
            AppLogger.logDebug("last_launch_date-with_daylight_saving", lastLaunchDateAfterDaylightSaving.toString());
        }
        AppLogger.logDebug("today_date", today.toString());

        if (savedHash != null) {
            AppLogger.logDebug("encrypted_last_launch_date-saved", (savedHash).toHex());
        }
        if (generatedHash != null) {
            AppLogger.logDebug("encrypted_last_launch_date-generated", (generatedHash).toHex());
        }
    }

    /**
     * Runs its body only until a non-null UUID has been read from the given provider; the migrated
     * flag is set even when that UUID equals the current one. The saved launch hash is keyed by
     * the UUID, so the launch dates are removed after a change and checkAuthorization seeds fresh
     * ones. A null result from queryDeviceInfo, or any other exception, ends in the catch and
     * returns false.
     */
    private boolean migrateDeviceInfo(Uri uri) {
        try {
            if (!store.getBoolean("kDeviceInfoMigrated")) {
                String[] deviceInfo = queryDeviceInfo(uri);
                if (deviceInfo[0] != null) {
                    store.putBoolean("kDeviceInfoMigrated", true);

                    if (!deviceInfo[0].equals(getDeviceUuid())) {
                        saveDeviceInfo(deviceInfo[1], deviceInfo[0]);
                        store.beginEdit();
                        store.delete("kLastLaunchDateKey");
                        store.delete("kLastLaunchDateHashKey");
                        store.commit();

                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Never overrides, so an existing stored UUID is kept and the attempt is only logged.
     */
    private void saveDeviceInfo(String deviceName, String deviceUUID) {
        storeDeviceUuid(deviceName, deviceUUID, false);
    }

    /**
     * A null or empty UUID throws inside the try and is logged as non-fatal, leaving the store
     * untouched. The UUID is upper-cased before both storing and hashing, so the saved hash
     * matches the first verifyUuidHash call in verifyDeviceUuid. With override false and a UUID
     * already stored, nothing is written.
     */
    private void storeDeviceUuid(String deviceName, String deviceUUID, boolean override) {
        synchronized (NKAuthorization.class) {
            try {

                if (deviceUUID == null || deviceUUID.isEmpty())
                    throw new RuntimeException("Device UUID invalid: " + deviceUUID + " - deviceName: " + deviceName);

                deviceUUID = deviceUUID.toUpperCase(Locale.US);

                if (!override && store.contains(kDeviceUUID)) {
                    AppLogger.logNonFatal(new RuntimeException("Trying to override an already existing Device UUID! current: " + store.getString(kDeviceUUID) + ", deviceName: " + deviceName + "; tried to change to: " + deviceUUID + ", deviceName: " + deviceName));

                } else {

                    // Name, UUID and its hash go into one edit so a reader never sees a UUID
                    // without its matching hash.
                    store.beginEdit();
                    store.putString("kDeviceName", deviceName);
                    store.putString(kDeviceUUID, deviceUUID);

                    HmacKey hashDeviceUuidBytes = new HmacKey(deviceUUID);
                    store.putString(kDeviceUUIDHashBytes, HmacKey.encode(hashDeviceUuidBytes.hmac(hashDeviceUuidBytes)));
                    store.commit();
                }
            } catch (Exception e) {
                AppLogger.logNonFatal(e);
            }
        }
    }

    /**
     * The saved date only moves forward: an equal or earlier date leaves the store unchanged, so a
     * clock set back cannot lower the reference that checkLastLaunchDate compares against. The
     * UUID in use is saved alongside for isDeviceUuidChanged.
     */
    private void saveLastLaunchDate(Date today) {
        Date oldDateFromFile = store.getDate("kLastLaunchDateKey");
        if (oldDateFromFile == null || today.after(oldDateFromFile)) {
            store.beginEdit();
            HmacKey encryption = hashLaunchDate(today);
            store.putString("kLastLaunchDateHashKey", HmacKey.encode(encryption));
            store.putDate("kLastLaunchDateKey", today);
            store.putString("kDeviceUUIDWhileSavingLastLaunchDate", getDeviceUuid());
            store.commit();
        }

    }

    // Auth code: ddMMyy expiration date, one plan type digit, then six more digits
    private boolean storeAuthCode(String authCode) {
        if (authCode.length() == 13) {
            int planType = Character.getNumericValue(authCode.charAt(6));
            // Character.getNumericValue gives -1 for a character with no numeric value, which
            // rejects the code; letters give values from 10 up.
            if (planType == -1) {
                return false;
            }
            String date = authCode.substring(0, 6);
            Date expirationDate = null;
            DateFormat format = new SimpleDateFormat("ddMMyy", Locale.US);
            // Strict parsing makes a day of 32 or a month of 13 fail instead of rolling into the
            // next month; a failure is logged and nothing is stored.
            format.setLenient(false);
            try {
                // The parsed date is midnight at the start of that day in the default time zone,
                // so the code counts as expired from the first instant after that midnight.
                expirationDate = format.parse(date);
            } catch (ParseException e) {
                AppLogger.logNonFatal(e);
            }
            if (expirationDate != null) {
                store.beginEdit();
                store.putDate("kExpirationDateKey", expirationDate);
                // Keyed by the verified UUID, so isExpirationHashValid only passes while the
                // device UUID is unchanged; the six trailing digits are not checked here but in
                // isAuthCodeValid.
                store.putString("kExpirationDateHashKey", HmacKey.encode(hashLaunchDate(expirationDate)));
                store.putString("kAuthCode", authCode);
                store.putInt("kAccountPlanTypeKey", planType);
                store.commit();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Built from the verified UUID, which is null whenever the stored hash does not check out.
     */
    private HmacKey createDeviceUuidHash() {
        return new HmacKey(getDeviceUuid());
    }

    /**
     * Arrays.equals compares the two signature arrays element by element in order; a package that
     * is not installed is logged and treated as a mismatch.
     */
    private boolean signaturesMatch(String currentPackage, String targetPackage) {
        try {
            PackageInfo currentApp = context.getPackageManager().getPackageInfo(currentPackage, PackageManager.GET_SIGNATURES);
            PackageInfo targetApp = context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);

            return Arrays.equals(currentApp.signatures, targetApp.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logNonFatal(e);
        }

        return false;
    }

    /**
     * Compares the upper-cased UUID saved with the last launch date to the current stored UUID;
     * with no current UUID it reports no change.
     */
    private boolean isDeviceUuidChanged() {
        String deviceUuid = store.getString("kDeviceUUIDWhileSavingLastLaunchDate").toUpperCase(Locale.US);
        String uuid = getUpperDeviceUuid();
        return (uuid != null && !uuid.equals(deviceUuid));
    }

    /**
     * Also used for expiration dates, so both kinds of hash share the same verified-UUID key.
     */
    private HmacKey hashLaunchDate(Date lastLaunchDate) {
        return computeDateHash(lastLaunchDate, createDeviceUuidHash());
    }

    /**
     * Computes the HMAC of a given date's time in milliseconds, using a given key.
     *
     * @param date the date
     * @param key  Key used to HMAC
     * @return The hash, or null on failure
     */
    public static HmacKey computeDateHash(Date date, HmacKey key) {
        // The key is built from the date's milliseconds, so two dates differing by one millisecond
        // give different hashes; any exception is logged and null is returned.
        Long time = date.getTime();
        HmacKey timeKey = new HmacKey(time);
        try {
            return timeKey.hmac(key);
        } catch (Exception e) {
            AppLogger.logNonFatal(e);
        }

        return null;
    }

    /**
     * Returns null unless the package scan passes. Column 0 of the first row is taken as the UUID
     * and column 1 as the name, the order migrateDeviceInfo relies on; the cursor is closed before
     * returning.
     */
    private String[] queryDeviceInfo(Uri uri) {
        if (!hasOnlyTrustedPackages()) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String[] deviceInfo = {cursor.getString(0), cursor.getString(1)};
            cursor.close();

            return deviceInfo;
        }
        return null;
    }

    // Stored device UUID in upper case, without verifying its hash
    private String getUpperDeviceUuid() {
        String deviceUUID = store.getString(kDeviceUUID);
        return deviceUUID == null ? null : deviceUUID.toUpperCase(Locale.US);
    }

    /**
     * The context of the first call decides the store; contexts passed later are ignored.
     */
    public static NKAuthorization getInstance(Context context) {
        if (instance == null) {
            instance = new NKAuthorization(context);
        }
        return instance;
    }

    private boolean isAuthCodeValid() {
        String authCode = store.getString("kAuthCode");
        // Codes shorter than 13 characters fail before substring(0, 7) in matchesAuthCode could
        // run on them.
        if (authCode == null || authCode.length() < 13 || getUpperDeviceUuid() == null) {
            return false;
        }
        // A code computed with either case of the UUID is accepted.
        return matchesAuthCode(authCode, getUpperDeviceUuid()) || matchesAuthCode(authCode,
                getUpperDeviceUuid().toLowerCase(Locale.US));
    }

    // The code is its 7-character prefix followed by a 6-digit value derived from the HMAC of the prefix and the UUID
    private boolean matchesAuthCode(String authCode, String uuid) {
        // Example: if truncate(6) yields 4213, %06d pads it to "004213" and the expected code is
        // the prefix plus "004213"; the whole stored code must equal this, so any extra characters
        // make it fail.
        String prefix = authCode.substring(0, 7);
        HmacKey prefixKey = new HmacKey(prefix);
        try {
            int suffixKey = prefixKey.hmac(new HmacKey(uuid)).truncate(6);
            String generatedCode = String.format(Locale.US, "%s%06d", prefix, suffixKey);
            return generatedCode.equals(authCode);

        } catch (Exception e) {
            AppLogger.logError("NK", "Error when HMAC SHA1 encrypting:");
            AppLogger.logCrash(e);
        }
        return false;
    }

    /**
     * Offline authorization needs all three: a matching expiration hash, an unexpired date and a
     * code whose suffix matches the UUID.
     */
    private boolean isOfflineAuthorized() {
        return isExpirationHashValid() && !isAuthCodeExpired() && isAuthCodeValid();
    }

    /**
     * Returns true only when the stored UUID's hash checks out, and may rewrite the stored hash as
     * a side effect. Hashes under the older key were made from the lower-case UUID; on a match one
     * is replaced by a hash of the upper-case form under the current key.
     */
    private synchronized boolean verifyDeviceUuid() {
        String deviceUUID = getUpperDeviceUuid();
        String hashBytes = store.getString(kDeviceUUIDHashBytes);

        if (deviceUUID == null) {
            return false;
        }

        if (hashBytes == null) {
            final String kDeviceUUIDHash = "kDeviceUUIDHash";
            hashBytes = store.getString(kDeviceUUIDHash);
            if (hashBytes != null) {
                if (verifyUuidHash(deviceUUID.toLowerCase(Locale.US), hashBytes)) {

                    store.beginEdit();
                    HmacKey deviceUUIDHashBytes = new HmacKey(deviceUUID);
                    try {
                        String encode = HmacKey.encode(deviceUUIDHashBytes.hmac(deviceUUIDHashBytes));
                        store.putString(kDeviceUUIDHashBytes, encode);
                        store.delete(kDeviceUUIDHash);
                        store.commit();
                    } catch (Exception e) {
                        AppLogger.logCrash(e);
                    }
                    // Returns true even when rewriting the hash throws, because the older hash
                    // already matched.
                    return true;
                }
            } else return false;
        }

        if (verifyUuidHash(deviceUUID, hashBytes)) {
            return true;
        } else if (verifyUuidHash(deviceUUID.toLowerCase(Locale.US), hashBytes)) {
            String deviceName = store.getString("kDeviceName");
            storeDeviceUuid(deviceName, deviceUUID, true);
            return true;
        }
        return false;
    }

    /**
     * The stored plan digit is compared with the FREE ordinal, which is 0; with no plan stored the
     * account counts as free.
     */
    public synchronized boolean isFreeAccountPlan() {
        if (store.contains("kAccountPlanTypeKey")) {
            String currentAccountPlan = store.getString("kAccountPlanTypeKey");
            return NKAuthorizationAccountPlanType.FREE.ordinal() == Integer.parseInt(currentAccountPlan);
        }
        return true;
    }

    /**
     * Remove of the store the Expiration Date Hash
     */
    public void clearExpirationHash() {
        // With the hash removed isExpirationHashValid fails, and both authorizing routes in
        // checkAuthorization need it, so the result is NOT_AUTHORIZED until a new code is stored.
        store.delete("kExpirationDateHashKey");
    }

    /**
     * Sets a new device name to be displayed on key.
     *
     * @param deviceName The new name to be used
     */
    public void setDeviceName(String deviceName) {
        store.putString("kDeviceName", deviceName);
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_NAME_CHANGED");
        // LocalBroadcastManager delivers the intent only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Method for registering a new device identification
     *
     * @param deviceName The device name
     */
    public void registerNewDeviceUuid(String deviceName) {
        // Takes effect only when no UUID is stored yet, because saveDeviceInfo never overrides.
        saveDeviceInfo(deviceName, UUID.randomUUID().toString());
    }

    /**
     * Set a new AuthorizationListener which is notified for authorization modifications
     *
     * @param listener the listener
     * @see NKAuthorization.AuthorizationListener
     */
    public void setListener(AuthorizationListener listener) {
        this.listener = listener;
    }

    public void setGracePeriod(Integer value) {
        // A null value is stored as null, clearing any earlier grace period.
        store.putString("kAuthCodeGracePeriod", value == null ? null : value.toString());
    }

    /**
     * Clear the user's expiration hash and user id
     */
    public void clearAuthorization() {
        // Removing the user id makes checkAuthorization return NOT_AUTHORIZED; the code, its
        // expiration date and the plan remain stored.
        store.beginEdit();
        store.delete("kExpirationDateHashKey");
        store.delete("kUserIdKey");
        store.commit();
        if (listener != null) {
            listener.onCleared(context);
        }
    }

    public synchronized String getUserId() {
        return store.getString("kUserIdKey");
    }

    /**
     * Checks the scanned packages: each must have the com.bralezo package name prefix, no PackageFlags flag set
     * and the same signatures as this app
     *
     * @return true if all scanned packages are trusted, otherwise false
     */
    boolean hasOnlyTrustedPackages() {
        // An empty scan result passes. The first entry with another package name prefix, any
        // restricted or suspicious flag, or signatures different from this app's stops the loop
        // with false.
        HashMap<PackageInfo, ArrayList<PackageFlags>> suspiciousPackages = PackageScanner.scan(context);

        if (suspiciousPackages.size() != 0) {
            for (Map.Entry<PackageInfo, ArrayList<PackageFlags>> entry : suspiciousPackages.entrySet()) {
                //Checks package name
                if (!entry.getKey().packageName.startsWith("com.bralezo")) {
                    return false;
                }
                //Checks suspicions
                for (PackageFlags flag : entry.getValue()) {
                    if (flag.restricted || flag.suspicious)
                        return false;
                }
                //Compare PackageInfo signatures
                if (!signaturesMatch(context.getPackageName(), entry.getKey().packageName))
                    return false;
            }
        }
        return true;
    }

    /**
     * @return the {@link NKAuthorizationStatus} of the current authorization
     */
    public NKAuthorizationStatus checkAuthorization() {
        synchronized (NKAuthorization.class) {
            Date today = new Date();

            // On first use the date is seeded, since checkLastLaunchDate needs a stored date to
            // compare with.
            if (!store.contains("kLastLaunchDateKey")) {
                saveLastLaunchDate(today);
            }

            if (!checkLastLaunchDate()) {
                return NKAuthorizationStatus.INCONSISTENT;
            }
            // Saved only after the clock check passed, so the stored date advances only on a
            // consistent clock.
            saveLastLaunchDate(today);

            // Both routes need a user id and a valid expiration hash; the free-plan route skips
            // the expiry check, while the offline route requires the date not to have passed.
            if (getUserId() != null &&
                    ((isAuthCodeValid() && isFreeAccountPlan() && isExpirationHashValid()) || isOfflineAuthorized())) {
                return NKAuthorizationStatus.AUTHORIZED;
            }

            // Clear the last launch date only when the user is not logged in.
            if (!isLoggedIn()) {
                // Removing the dates lets the next call seed a fresh one; isLoggedIn needs both a
                // user id and a valid code.
                store.beginEdit();
                store.delete("kLastLaunchDateKey");
                store.delete("kLastLaunchDateHashKey");
                store.commit();
            }
            return NKAuthorizationStatus.NOT_AUTHORIZED;
        }
    }

    /**
     * Store an authorization code,
     *
     * @return the {@link NKAuthorizationStatus} of the current authorization.
     */
    public NKAuthorizationStatus authorizeWithCode(String authCode) {
        // A malformed code returns NOT_AUTHORIZED without touching the store. checkAuthorization
        // locks the same class monitor again, which Java allows for the thread that already holds
        // it.
        synchronized (NKAuthorization.class) {
            NKAuthorizationStatus status = NKAuthorizationStatus.NOT_AUTHORIZED;

            if (storeAuthCode(authCode)) {
                status = checkAuthorization();
                if (status == NKAuthorizationStatus.AUTHORIZED && listener != null) {
                    listener.onAuthorized(context);
                }
            }
            return status;
        }
    }

    /**
     * Sends an authorization request for the server. The status of the authorization is
     * notified for the callback parameter.
     *
     * @param userId   An identification for the user
     * @param callback A callback to be notified about the authorization status.
     */
    public synchronized void requestAuthorization(final Context context, final String userId, final AuthorizationCallback callback) {
        // Rejected on the calling thread, so the callback runs before this method returns.
        if (userId.contains(" ")) {
            callback.onNotAuthorized(null, context.getString(StringRes.invalidAuthCode));
            return;
        }

        final String deviceUuid = getDeviceUuid();

        // getDeviceUuid is null unless the stored hash verifies, so no request goes out for an
        // unverified device.
        if (deviceUuid == null) {
            callback.onNotAuthorized(null, "Device without UDID");
            return;
        }

        // doInBackground runs on a worker thread and onPostExecute on the main thread; the fields
        // carry results between them. This method's own lock is released once execute returns, so
        // the worker relies on the class lock for its store writes.
        new AsyncTask<Void, Void, Void>() {
            NKAuthorizationStatus status = NKAuthorizationStatus.NOT_AUTHORIZED;
            String authCode = null, resourceServerUrl = null;
            Integer gracePeriod = null;
            String message = null;
            Integer errorCode = null;

            @Override
            protected Void doInBackground(Void... params) {
                HttpResponse response = AuthServer.authorize(context, userId);
                if (response != null) {
                    JSONObject result = response.getJson();
                    if (result != null) {
                        if (result.has("auth_code")) {
                            synchronized (NKAuthorization.class) {
                                store.putString("kUserIdKey", userId);
                                AppLogger.logCredentials(deviceUuid, userId);
                                authCode = result.optString("auth_code");
                                // opt returns null when the field is absent, which clears the
                                // stored grace period.
                                setGracePeriod((Integer) result.opt("grace_period"));
                                resourceServerUrl = result.optString("resource_server_url");
                                status = authorizeWithCode(authCode);
                                // Reasons are checked in order: a suffix that does not match gives
                                // 4000 even when the date has also passed; a valid but past code
                                // gives 4001; anything else, such as a hash mismatch, gives 4099.
                                if (status == NKAuthorizationStatus.NOT_AUTHORIZED) {
                                    if (!isAuthCodeValid()) {
                                        errorCode = NotAuthorizedReason.AUTH_CODE_INVALID.errorCode;
                                    } else if (isAuthCodeExpired()) {
                                        errorCode = NotAuthorizedReason.AUTH_CODE_EXPIRED.errorCode;
                                    } else {
                                        errorCode = NotAuthorizedReason.UNKNOWN.errorCode;
                                    }
                                }
                            }
                        }
                        if (result.has("message"))
                            message = result.optString("message");
                        // A server error code replaces any reason set above; 403 also clears the
                        // user id and expiration hash, and onCleared then runs on this worker
                        // thread.
                        if (result.has("error")) {
                            errorCode = result.optInt("error");
                            if (errorCode == 403) {
                                clearAuthorization();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void authorized) {
                // status changes only when the response has an auth code, so a failed request
                // reports NOT_AUTHORIZED with whatever code and message the server sent, or null.
                if (status.equals(NKAuthorizationStatus.AUTHORIZED))
                    callback.onAuthorized(authCode, gracePeriod, resourceServerUrl);
                else if (status.equals(NKAuthorizationStatus.NOT_AUTHORIZED))
                    callback.onNotAuthorized(errorCode, message);
                else
                    //Inconsistent
                    callback.onInconsistent();
            }
        }.execute();
    }

    public synchronized Boolean isLoggedIn() {
        // A stored user id is not enough; the stored code must also match the device UUID.
        return store.contains("kUserIdKey") && store.getString("kUserIdKey") != null && isAuthCodeValid();
    }

    public synchronized String getAuthCode() {
        String authCode = store.getString("kAuthCode");
        // Only the length is checked here; the suffix is not verified against the UUID.
        if (authCode != null && authCode.length() >= 13) {
            return authCode;
        }
        return null;
    }

    /**
     * Get the device name
     *
     * @see NKAuthorization#setDeviceName(String)
     */
    public String getDeviceName() {
        return store.getString("kDeviceName");
    }

    public String getDeviceUuid() {
        // Returns the upper-case UUID only after its hash verifies; verifying may rewrite the
        // stored hash.
        return verifyDeviceUuid() ? getUpperDeviceUuid() : null;
    }

    public Date getExpirationDate() {
        return store.getDate("kExpirationDateKey");
    }

    public Integer getGracePeriod() {
        return store.getInt("kAuthCodeGracePeriod");
    }

    public Date getLastLaunchDate() {
        return store.getDate("kLastLaunchDateKey");
    }

    public boolean hasDeviceName() {
        // An empty stored name counts as no name.
        return store.contains("kDeviceName") && !store.getString("kDeviceName").isEmpty();
    }

    /**
     * Method for retrieving the device identification from the given URI and storing it in the store;
     * It's important to verify the result in case of any problem.
     *
     * @param deviceInfoUri the URI to get the deviceInfo
     * @return true if is success in fetch data from URI or if already has this information in the store, otherwise false
     */
    public boolean initialize(Uri deviceInfoUri) {
        synchronized (NKAuthorization.class) {
            // Both steps are evaluated in separate statements, so migration is attempted even when
            // a verified device is already present. With neither a name and verified UUID nor a
            // migrated UUID the result is false.
            boolean hasDevice = hasDeviceName() && verifyDeviceUuid();
            boolean migrate = deviceInfoUri != null && migrateDeviceInfo(deviceInfoUri);
            return hasDevice || migrate;
        }
    }

    // Listener for authorization changes, clear authorization callback
    public interface AuthorizationListener {
        /**
         * Both are called with the application context; onCleared can arrive on the worker thread
         * of requestAuthorization.
         */
        void onAuthorized(Context context);
        void onCleared(Context context);
    }

    /**
     * The ordinal is what isFreeAccountPlan compares with the stored plan digit, so reordering
     * these constants changes which digit means free.
     */
    private enum NKAuthorizationAccountPlanType {
        FREE,
        PLAN
    }

    public enum NKAuthorizationStatus {
        AUTHORIZED,
        NOT_AUTHORIZED,
        INCONSISTENT
    }

    /**
     * Each constant's code is what requestAuthorization passes to onNotAuthorized when its own
     * check fails.
     */
    public enum NotAuthorizedReason {
        AUTHORIZED(0),
        AUTH_CODE_INVALID(4000),
        AUTH_CODE_EXPIRED(4001),
        UNKNOWN(4099);

        public int errorCode;

        NotAuthorizedReason(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
