/*
 * Shows a message in a titleless Holo light dialog built from layout_dialog_alert, with two
 * buttons that become visible only once given a click listener.
 */
package br.com.cylerel.vistorias.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

public class MessageDialog extends Dialog {

    private Button primaryButton;
    private Button secondaryButton;

    /**
     * The layout must be set before setMessage, because setMessage looks up its views.
     */
    public MessageDialog(Context context, String message) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_alert);
        setMessage(message);
    }

    private void setMessage(String message) {
        ((TextView) findViewById(R.id.layout_dialog_alert_message)).setText(message);
        primaryButton = (Button) findViewById(R.id.layout_dialog_alert_primary_button);
        secondaryButton = (Button) findViewById(R.id.layout_dialog_alert_secondary_button);
    }

    /**
     * A null listener hides this button and the layout_dialog_alert_row view; a non-null one shows
     * both.
     */
    public void setPrimaryButton(String text, View.OnClickListener listener) {
        primaryButton.setText(text);
        primaryButton.setOnClickListener(listener);
        primaryButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_dialog_alert_row).setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles only this button's visibility, leaving the row as setPrimaryButton set it.
     */
    public void setSecondaryButton(String text, View.OnClickListener listener) {
        secondaryButton.setText(text);
        secondaryButton.setOnClickListener(listener);
        secondaryButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
