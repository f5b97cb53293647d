package br.com.cylerel.vistorias.ui.inspections;

import androidx.fragment.app.Fragment;

import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem;

public abstract class InspectionFragment extends Fragment {
    /**
     * The host implements this to receive the chosen inspection list item.
     */
    public interface InspectionListener {
        void onInspectionSelected(RemoteInspectionListItem inspection);
    }
}
