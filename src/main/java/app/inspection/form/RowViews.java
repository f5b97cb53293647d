/*
 * Holds a question row's child views; QuestionRowBinder.bindViews fills it once per inflated row,
 * and it is kept in the row view's tag for recycling.
 */
package app.inspection.form;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.common.grid.row.GridRow;

public class RowViews implements GridRow.RowHolder {
    public View container;
    public TextView title;
    public LabeledEditText editText;
    public Button button;
    public View focusView;
    public View firstDivider;
    public View secondDivider;
}
