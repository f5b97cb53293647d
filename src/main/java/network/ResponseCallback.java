/*
 * Receives executeAsync's outcome: 2xx codes reach onSuccess, everything else onError.
 */
package network;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(int code, JSONObject json);
    void onError(int code, JSONObject json);
}
