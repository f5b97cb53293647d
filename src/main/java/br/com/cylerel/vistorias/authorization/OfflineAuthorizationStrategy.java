/*
 * Offline flow: checks a numeric code on the device at once with authorizeWithCode. The result
 * decides whether to open the inspection hub, show a highlighted error, or open the
 * inconsistent-status screen. The secondary button instead asks for an online authorization with
 * the stored user ID, and each kind of failure from it is turned into a specific message.
 */
package br.com.cylerel.vistorias.authorization;

import android.text.InputType;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.server.VistoriaServer;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;

import com.bralezo.nkdroid.authserver.AuthServer;
import com.bralezo.nkdroid.nksecurity.NKAuthorization;

import app.core.AppLogger;
import auth.AuthorizationCallback;
import util.ConnectivityChecker;

public class OfflineAuthorizationStrategy extends AuthorizationStrategy {

    public OfflineAuthorizationStrategy(AuthorizationActivity activity) {
        super(activity);
        codeLength = 13;
        title = activity.getString(R.string.codigo_autorizacao);
        description = activity.getString(R.string.para_continuar_informe_o_codigo_de);
        buttonLabel = activity.getString(R.string.ok);
        inputType = InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public void authorize(String text) {
        NKAuthorization.NKAuthorizationStatus status = AuthorizationHandler.getAuthorization(activity).authorizeWithCode(text);
        switch(status) {
            case AUTHORIZED:
                AuthorizationHandler.isAuthorized = true;
                InspectionHubActivity.start(activity);
                break;
            case NOT_AUTHORIZED:
                // Empty input is not logged as a non-fatal error; it only gets the highlighted
                // error message.
                if(!text.isEmpty()) {
                    AppLogger.logNonFatal(new AuthorizationException("Unauthorized by offline code: "
                            + text + ", user: " + AuthorizationHandler.getAuthorization(activity).getUserId()));
                }
                // Highlighted, so the TextWatcher in AuthorizationActivity clears this error on
                // the next edit.
                activity.showErrorMessage(
                        activity.getString(R.string.codigo_de_autorizacao_invalido_ou),
                        true);
                break;
            case INCONSISTENT:
                InconsistentStatusActivity.launch(activity);
                break;
        }
        activity.hideLoading();
    }

    @Override
    public boolean showsSecondaryButton() {
        return true;
    }

    @Override
    public void onSecondaryAction() {
        String login = AuthorizationHandler.getAuthorization(activity).getUserId();
        AuthorizationHandler.getAuthorization(activity).requestAuthorization(activity, login, new AuthorizationCallback() {
            @Override
            public void onAuthorized(String nkToken, Integer nkError, String serverURL) {
                AuthorizationHandler.isAuthorized = true;
                AuthServer.suppress404 = false;
                VistoriaServer.setServerUrl(activity, serverURL);
                InspectionHubActivity.start(activity);
            }

            @Override
            public void onInconsistent() {
                activity.hideLoading();
                InconsistentStatusActivity.launch(activity);
            }

            @Override
            public void onNotAuthorized(Integer code, String message) {
                // Failure checks run in a fixed order: lost connection, then expired code, then
                // the server's message, then a generic error. For example, code 42 with a null
                // message while online gives the generic text followed by " Código: 42".
                activity.hideLoading();
                AppLogger.logWarning("NK", "OfflineAuthorization notAuthorized. Code: " + code + ", message: " + message);
                if(!ConnectivityChecker.isConnected(activity)) {
                    activity.showError(activity.getString(R.string.conexao_perdida));
                    return;
                }
                // The null check comes first because comparing the Integer with an int unboxes it,
                // and a null would throw.
                if(code != null && code == NKAuthorization.NotAuthorizedReason.AUTH_CODE_EXPIRED.errorCode) {
                    activity.showError(activity.getString(R.string.voce_nao_possui_autorizacao_full_cop));
                    return;
                }
                if(message != null && !message.isEmpty()) {
                    activity.showError(message);
                    return;
                }
                // Reached only when the device is connected, the code is not the expired one and
                // no message came back.
                AppLogger.logNonFatal(new RuntimeException("Authorization unknown error: "  + code + ", message: " + message));
                String errorMessage = activity.getString(R.string.nao_foi_possivel_obter_autorizacao_verifique);
                if(code != null) {
                    errorMessage += " Código: " + code;
                }
                activity.showError(errorMessage);
            }
        });
    }
}
