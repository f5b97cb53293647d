/*
 * Plain holder for the views of one field row: its container, label, separator and editable field.
 */
package app.field;

import android.view.View;
import android.widget.TextView;

import br.com.cylerel.vistorias.common.LabeledEditText;

public class FieldViewHolder {
	public View layout;
	public TextView label;
	public View separator;
	public LabeledEditText field;
}
