/*
 * Base for rows of the inspection details grid. Each subclass inflates its layout under the parent
 * from setParent, builds a holder from that view, and binds the holder to an inspection with a
 * validation callback. The shared rows list holds the fields a row shows.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.field.InspectionField;

import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

import java.util.ArrayList;

public abstract class GridRow {

    /**
     * Subclasses read these fields by index during bindView, so one that reads index 0 needs at
     * least one entry.
     */
    public final ArrayList<InspectionField> rows = new ArrayList<>();

    protected GridRow() { }

    /**
     * Recomputes each field's value from the inspection, in list order.
     */
    public void applyInspection(Inspection inspection) {
        for (InspectionField field : rows) {
            field.computeValue(inspection);
        }
    }

    public interface RowHolder { }

    public abstract void setParent(ViewGroup parent);

    public abstract void setType(String type);

    public abstract RowHolder createHolder(View root);

    public abstract View inflateView(Context context);

    public abstract String getType();

    public abstract int getViewType();

    public abstract void bindView(InspectionHubActivity activity, Object holder, final Inspection inspection, InspectionDetailsFragment.DetailsCallback callback);

}
