package br.com.cylerel.vistorias.ui.inspections;

import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem;

public abstract class InspectionFragment extends Fragment {
    /**
     * The host implements this to receive the chosen inspection list item.
     */
    public interface InspectionListener {
        void onInspectionSelected(RemoteInspectionListItem inspection);
    }

    /**
     * Options for the checked rows, anchored to the given view; a list without options does nothing.
     */
    public void showOptionsDialog(View v) {
    }

    /**
     * Brings the list's top bar actions in line with the checked rows.
     */
    public void updateInspectionActions() {
    }

    public void setEditModeEnabled(boolean enabled) {
    }
}
