/*
 * Dialog with no title bar that asks for one line of text, with a title label, an edit field, a
 * cancel button and a relabelled confirm button. Cancel dismisses the dialog. Confirm hands the
 * current field text to the Listener, if one is set, and leaves dismissing to that listener.
 */
package br.com.cylerel.vistorias.ui.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

public class InputDialog extends Dialog {
    public InputDialog(Context context, String title, String input, String okButton) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_string_input);
        this.initViews(title, input, okButton);
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    private void onConfirmClicked(View view) {
        // Does nothing when no listener is set, and never dismisses the dialog itself.
        if (this.listener != null) this.listener.onConfirm(this.input.getText().toString());
    }

    private void initViews(String title, String input, String okButton) {
        final TextView titleView = (TextView)this.findViewById(R.id.InputDialogTitle);
        // The field is also stored in input so that onConfirmClicked can read the text later.
        final EditText inputEdit = this.input = this.findViewById(R.id.InputDialogEdit);
        final Button cancelButton = (Button)this.findViewById(R.id.InputDialogCancel);
        final Button confirmButton = (Button)this.findViewById(R.id.InputDialogConfirm);

        titleView.setText(title);

        if (input != null) {
            inputEdit.setText(input);
            // Selects all prefilled text so typing replaces it; for example, "abc" selects 0 to 3.
            inputEdit.setSelection(0, input.length());
        }

        cancelButton.setOnClickListener(v -> this.onCancelClicked(v));

        confirmButton.setText(okButton);
        confirmButton.setOnClickListener(v -> this.onConfirmClicked(v));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private EditText input;
    private Listener listener;

    public interface Listener {
        void onConfirm(String input);
    }
}
