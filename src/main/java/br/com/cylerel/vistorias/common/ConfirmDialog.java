/*
 * Inflates the question layout into a title-less Holo light dialog, sets the message once in the
 * constructor and keeps both buttons in final fields. Callers then give each button its text and
 * click listener, and any dismissing has to happen inside those listeners.
 */
package br.com.cylerel.vistorias.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

/**
 * Question with two buttons; each button runs its own listener, and neither dismisses the dialog
 * by itself.
 */
public class ConfirmDialog extends Dialog {
    private final Button primaryButton;
    private final Button secondaryButton;

    public ConfirmDialog(Context context, String message) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        // Must come before setContentView, because the window refuses feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_confirm_question);
        ((TextView) this.findViewById(R.id.confirm_dialog_message)).setText(message);
        this.primaryButton = this.findViewById(R.id.confirm_dialog_primary);
        this.secondaryButton = this.findViewById(R.id.confirm_dialog_secondary);
    }

    public void setPrimaryButton(String text, View.OnClickListener listener) {
        this.primaryButton.setText(text);
        this.primaryButton.setOnClickListener(listener);
    }

    public void setSecondaryButton(String text, View.OnClickListener listener) {
        this.secondaryButton.setText(text);
        this.secondaryButton.setOnClickListener(listener);
    }
}
