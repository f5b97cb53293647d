/*
 * Shows the people of one person type for an inspection in a fixed grid backed by an
 * InspectionRowAdapter. The constructor reads the person type from the first field's JSON.
 * bindView builds the row callback once, then loadPeople fetches people from the repository,
 * creating the adapter on the first load and refilling it on later ones. The callback reloads the
 * list when a row reports it has finished, and removes a selected index from the adapter.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.inspection.Person;
import app.inspection.form.InspectionRowAdapter;
import app.inspection.form.InspectionRowAdapter.RowCallback;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.grid.row.person.FixedGridView;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.PersonRepository;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleGridRow extends GridRow {

    public String type;
    private String personType;
    private JSONObject json;

    /**
     * Null until the first loadPeople, so a createHolder call before any bind gives the grid a
     * null adapter.
     */
    private InspectionRowAdapter adapter;
    private ArrayList<Person> people;

    /**
     * This is built on the first bindView only, so it keeps that bind's inspection, activity and
     * callback for every later reload.
     */
    private RowCallback listener;
    private ViewGroup parent;
    private PeopleGridRowHolder holder;

    public static class PeopleGridRowHolder implements GridRow.RowHolder {
        public FixedGridView grid;
    }

    public PeopleGridRow(String type, JSONArray fields) {
        // optJSONObject returns null for a missing index or a non-object. fields therefore needs a
        // JSON object at index 0, or optString below throws.
        this.json = fields.optJSONObject(0);
        this.type = type;

        // The person type filters the repository query and defaults to an empty string when
        // absent.
        this.personType = this.json.optString("personType", "");
        this.people = new ArrayList<>();
        this.holder = new PeopleGridRowHolder();
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public RowHolder createHolder(View root) {
        this.holder.grid = (FixedGridView) root.findViewById(R.id.r3_grid);
        this.holder.grid.setAdapter(this.adapter);
        this.holder.grid.setFocusable(false);
        this.holder.grid.setFocusableInTouchMode(false);

        return this.holder;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public View inflateView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        return mInflater.inflate(R.layout.grid_item_people, this.parent, false);
    }

    private void loadPeople(final Inspection inspection, FragmentActivity fm, final PeopleGridRowHolder holder, final InspectionDetailsFragment.DetailsCallback callback) {
        PersonRepository peopleManager = new PersonRepository();
        // Each load copies the repository result into a new list.
        this.people = new ArrayList<>(peopleManager.getPeopleOfType(inspection.getId(), this.personType));

        // The first load creates the adapter with the row type and JSON, then attaches the row
        // callback and sets it on the grid. Later loads clear the same adapter and add the fresh
        // list.
        if (this.adapter == null) {
            this.adapter = new InspectionRowAdapter(fm, inspection, this.people, this.type, this.json, callback);
            this.adapter.setRowCallback(this.listener);
            holder.grid.setAdapter(this.adapter);
        } else {
            this.adapter.clear();
            this.adapter.addItems(this.people);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(final InspectionHubActivity activity, Object rowHolder, final Inspection inspection, final InspectionDetailsFragment.DetailsCallback callback) {
        this.holder = (PeopleGridRowHolder) rowHolder;

        if (this.listener == null) {
            this.listener = new RowCallback() {
                @Override
                public void onFinished() {
                    // The reload goes through the static helpers and uses the holder current when
                    // the callback fires.
                    PeopleGridRow.refresh(PeopleGridRow.this, inspection, activity, PeopleGridRow.getHolder(PeopleGridRow.this), callback);
                }

                @Override
                public void onRowSelected(int index) {
                    // Only the adapter's list changes here; the next loadPeople rebuilds it from
                    // the repository.
                    PeopleGridRow.getAdapter(PeopleGridRow.this).removeItem(index);
                    PeopleGridRow.getAdapter(PeopleGridRow.this).notifyDataSetChanged();
                }
            };
        }

        loadPeople(inspection, activity, this.holder, callback);
    }

    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    // Accessors used by the row callback
    static InspectionRowAdapter getAdapter(PeopleGridRow rootView) {
        return rootView.adapter;
    }

    static void refresh(PeopleGridRow rootView, Inspection inspection, FragmentActivity f, PeopleGridRowHolder holder, InspectionDetailsFragment.DetailsCallback callback) {
        rootView.loadPeople(inspection, f, holder, callback);
    }

    static PeopleGridRowHolder getHolder(PeopleGridRow rootView) {
        return rootView.holder;
    }
}
