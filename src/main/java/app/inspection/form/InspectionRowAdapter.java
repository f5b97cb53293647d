/*
 * Lists the people answering one question of an inspection, building a fresh QuestionRowBinder for
 * each displayed row. When the inspection is editable, it adds an extra row for adding a person.
 * Settings read from the row JSON (title, maxlength, personType, signature) are applied to the
 * people it saves. When a row's input loses focus, the binder hands the person to saveAnswer,
 * which inserts, deletes or updates it through PersonRepository. saveAnswer then fires the
 * matching AnswerCallbacks, notifies the optional RowCallback and calls the details listener's
 * validate.
 */
package app.inspection.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.inspection.Person;
import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.PersonRepository;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class InspectionRowAdapter extends ArrayAdapter<QuestionRowBinder> {

    public interface RowCallback {
        void onRowSelected(int position);
        void onFinished();
    }
    private final int layoutResId = R.layout.item_question_input_row;
    private final FragmentActivity fragment;
    private final Context context;
    private final Inspection inspection;
    private final ArrayList<Person> items;
    private final boolean editable;
    private final String title;
    private final String label;
    private final String personType;
    private final boolean signature;
    private final InspectionDetailsFragment.DetailsCallback detailsListener;
    /**
     * Stays null when the row JSON has no "maxlength" key; each binder passes it on to the input's
     * setMaxLength.
     */
    @Nullable private Integer maxLength;
    @Nullable private RowCallback rowCallback;

    public InspectionRowAdapter(@NonNull FragmentActivity fragment, Inspection inspection, ArrayList<Person> people, String category, JSONObject row, InspectionDetailsFragment.DetailsCallback listener) {
        super(fragment, R.layout.item_question_input_row);
        this.fragment = fragment;
        // Kept by reference, so addItems, clear and removeItem change the caller's list, and
        // getCount reads this list rather than the ArrayAdapter's own items.
        this.items = people;
        this.context = fragment;
        this.inspection = inspection;
        this.editable = inspection.isEditable();
        this.label = category;
        this.detailsListener = listener;
        this.title = row.optString("title");
        // The has check keeps a missing key as null instead of the 0 that optInt would return.
        if (row.has("maxlength")) {
            this.maxLength = row.optInt("maxlength");
        }
        // An absent personType becomes "", which is stored on every person this adapter saves.
        this.personType = row.optString("personType", "");
        this.signature = row.optBoolean("signature");
    }

    public void addItems(ArrayList<Person> people) {
        this.items.addAll(people);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    public void removeItem(int position) {
        // Positions past the end of the list are ignored instead of throwing.
        if (position < this.items.size()) {
            this.items.remove(position);
        }
    }

    /**
     * Picks one of three cases. An id of 0 means the person is not stored yet, so it is filled
     * from the row settings and inserted. An existing person with a blank name is deleted and
     * reset. Any other person is updated with the current title and type.
     */
    private void saveAnswer(int position, Person person, QuestionRowBinder.AnswerCallbacks callback) {
        boolean selectNextRow = false;
        boolean finish = false;
        PersonRepository personRepository = new PersonRepository();
        if (person.getId() == 0) {
            person.setInspectionId(this.inspection.getId());
            person.setTitle(this.title);
            person.setType(this.personType);
            person.setSignature(this.signature);
            // Keeps the id returned by the insert, so the next save of this person takes the
            // update or delete branch instead of inserting again.
            person.setId(personRepository.insertPerson(person));
            callback.onValueSaved(person);
        } else if (person.getName() == null || person.getName().length() == 0) {
            // Only positions inside the list are deleted; otherwise none of the three callbacks
            // fires.
            if (position < this.items.size()) {
                selectNextRow = true;
                personRepository.deletePerson(person);
                callback.onValueReset();
            }
        } else {
            finish = true;
            person.setTitle(this.title);
            person.setType(this.personType);
            personRepository.savePerson(person);
            callback.onValueChanged(person);
        }

        // The cases map to row callbacks as follows: after a delete, onRowSelected(position);
        // after an insert, or a blank name outside the list, onFinished; after an update, no row
        // callback.
        if (this.rowCallback != null) {
            if (selectNextRow) {
                this.rowCallback.onRowSelected(position);
            } else if (! finish) {
                this.rowCallback.onFinished();
            }
        }
        this.detailsListener.validate();
    }

    public void setRowCallback(@Nullable RowCallback rowCallback) {
        this.rowCallback = rowCallback;
    }

    /**
     * Examples: editable with 0 people gives 2 (an empty first row plus the add row); editable
     * with 3 people gives 4; read-only with 3 gives 3; read-only with 0 gives 0.
     */
    @Override
    public int getCount() {
        if (this.items.size() == 0 && this.editable) {
            return 2;
        }
        return this.items.size() + (this.editable ? 1 : 0);
    }

    /**
     * List items are never selectable as a whole; the user works with the controls inside each
     * row.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The lambda captures position, so saveAnswer knows which row produced the answer.
        QuestionRowBinder binder = new QuestionRowBinder(
                (person, callback) -> this.saveAnswer(position, person, callback),
                label,
                maxLength
        );
        RowViews views;
        // Looks up child views only once per inflated view and stores the holder in the view's
        // tag; a recycled view reuses a holder that an earlier binder filled.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
            views = binder.bindViews(convertView);
            convertView.setTag(R.id.question_input_row_views, views);
        } else {
            views = (RowViews) convertView.getTag(R.id.question_input_row_views);
        }

        binder.bindRow(this.fragment, views, this.items, this.title, position, this.editable);
        return convertView;
    }



}
