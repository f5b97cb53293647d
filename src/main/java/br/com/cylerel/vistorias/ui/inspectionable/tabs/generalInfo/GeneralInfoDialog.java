/*
 * Shows a message in a title-less Holo light dialog with one button, and the caller attaches the
 * button's click handling afterwards. The constructor inflates the layout, sets the text and looks
 * up the button.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

/**
 * A {@link Dialog} that shows a message and a single button.
 */
class GeneralInfoDialog extends Dialog {

    private Button button;

    GeneralInfoDialog(Context context, String message) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        // Has to run before setContentView, because Android rejects window features once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.general_info_custom_dialog);
        setMessage(message);
    }

    private void setMessage(String message) {
        ((TextView)findViewById(R.id.general_info_custom_dialog_label)).setText(message);
        // The button is looked up here, so setOnButtonClickListener works only after the
        // constructor has called this method.
        button = findViewById(R.id.general_info_custom_dialog_button);
    }

    void setOnButtonClickListener(View.OnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }
}
