/*
 * Shows a dialog from the dialog_confirm layout with a given title and a confirm button; callers
 * supply the confirm tap action through setConfirmListener.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

class MessageDialog extends Dialog {
    private Button confirmButton;

    MessageDialog(Context context, String title) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        // The title feature must be removed before setContentView, since Android rejects window
        // feature requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        bindViews(title);
    }

    private void bindViews(String title) {
        TextView titleTextView = findViewById(R.id.dialog_title);
        titleTextView.setText(title);

        confirmButton = findViewById(R.id.confirm_button);
    }

    void setConfirmListener(View.OnClickListener onClick) {
        confirmButton.setOnClickListener(onClick);
    }
}
