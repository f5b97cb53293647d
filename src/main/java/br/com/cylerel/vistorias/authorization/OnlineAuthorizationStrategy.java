/*
 * Online flow: the masked text the user types is sent as a user ID to request authorization.
 * Success stores the server URL, refreshes real estate data and opens onboarding. A failure with
 * no message either switches the screen to the offline code prompt, when the user is already
 * logged in, or reports a lost connection.
 */
package br.com.cylerel.vistorias.authorization;

import android.text.InputType;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.model.RealEstate;
import br.com.cylerel.vistorias.server.VistoriaServer;

import auth.AuthorizationCallback;

public class OnlineAuthorizationStrategy extends AuthorizationStrategy {

    public OnlineAuthorizationStrategy(AuthorizationActivity activity) {
        super(activity);
        codeLength = 13;
        title = activity.getString(R.string.id_de_usuario);
        description = activity.getString(R.string.para_continuar_informe_o_id_de);
        buttonLabel = activity.getString(R.string.conectar);
        // The password variation hides the typed ID on screen.
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    public void authorize(String text) {
        AuthorizationCallback callback = new AuthorizationCallback() {
            @Override
            public void onAuthorized(String nkToken, Integer nkError, String serverURL) {
                VistoriaServer.setServerUrl(activity, serverURL);
                AuthorizationHandler.isAuthorized = true;
                // refreshIfStale gets the application context rather than the activity.
                RealEstate.get(activity).refreshIfStale(activity.getApplicationContext());
                OnBoardingActivity.start(activity);
            }

            @Override
            public void onInconsistent() {
                InconsistentStatusActivity.launch(activity);
            }

            @Override
            public void onNotAuthorized(Integer code, String message) {
                activity.hideLoading();
                // A server message is shown highlighted. Without a message, a logged-in user is
                // sent to the offline code prompt on the same screen, and setupStrategy then reads
                // the intent's error extra again.
                if(message != null) {
                    activity.showErrorMessage(message, true);
                } else {
                    if(AuthorizationHandler.getAuthorization(activity).isLoggedIn()) {
                        activity.setupStrategy(Type.OFFLINE);
                    } else {
                        activity.showError(activity.getString(R.string.conexao_perdida));
                    }
                }
            }
        };
        AuthorizationHandler.getAuthorization(activity).requestAuthorization(activity, text, callback);
    }
}
