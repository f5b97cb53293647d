/*
 * Tries to authorize again in the background with the stored user ID as soon as it is created.
 * Success stores the server URL and opens the inspection hub. Failure opens AuthorizationActivity:
 * the offline code prompt when no message comes back, or the user ID prompt showing the returned
 * message.
 */
package br.com.cylerel.vistorias.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.server.VistoriaServer;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;

import com.bralezo.nkdroid.authserver.AuthServer;

import app.core.AppLogger;
import auth.AuthorizationCallback;

public class AutomaticAuthorizationActivity extends Activity {

    /**
     * The user ID stored in the authorization is sent as the login, so the user does not have to
     * type it.
     */
    private void authorizeAutomatically() {
        String login = AuthorizationHandler.getAuthorization(getBaseContext()).getUserId();
        AuthorizationHandler.getAuthorization(getBaseContext()).requestAuthorization(this, login, new AuthorizationCallback() {
            @Override
            public void onAuthorized(String nkToken, Integer nkError, String serverURL) {
                // Same order of steps as the offline strategy's secondary action: mark as
                // authorized, reset suppress404, store the server URL, then navigate.
                AuthorizationHandler.isAuthorized = true;
                AuthServer.suppress404 = false;
                VistoriaServer.setServerUrl(getBaseContext(), serverURL);
                InspectionHubActivity.start(AutomaticAuthorizationActivity.this);
            }

            @Override
            public void onInconsistent() {

            }

            @Override
            public void onNotAuthorized(Integer code, String message) {
                AppLogger.logWarning("NK", "AutomaticAuthorization notAuthorized. Code: " + code + ", message: " + message);
                // A null message leads to the offline code prompt with no error shown. A message
                // leads to the online prompt, where the error extra makes AuthorizationActivity
                // show it and fill in the stored user ID.
                if(message == null) {
                    AppLogger.logWarning("NK", "AuthorizationHandler startAuthorization OFFLINE");
                    AuthorizationActivity.start(AutomaticAuthorizationActivity.this, AuthorizationStrategy.Type.OFFLINE, null);
                } else {
                    AppLogger.logWarning("NK", "AuthorizationHandler startAuthorization ONLINE");
                    AuthorizationActivity.start(AutomaticAuthorizationActivity.this, AuthorizationStrategy.Type.ONLINE, message);
                }
            }
        });
    }

    public static void startAutomatic(Activity activity) {
        AppLogger.logWarning("NK", "AuthorizationHandler startAutomaticAuthorization");
        Intent intent = new Intent(activity, AutomaticAuthorizationActivity.class);
        // With SINGLE_TOP, if this activity is already on top no new instance is created, so
        // onCreate, and with it a second authorization request, does not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_authorization);
        authorizeAutomatically();
    }
}
