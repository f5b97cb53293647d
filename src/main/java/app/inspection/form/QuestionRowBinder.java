/*
 * Binds one question row: its title, a LabeledEditText input, and a select button that replaces
 * the input while the row is in add mode. bindRow decides the row's state from its position
 * (existing answer, empty first row or add row), and setEditMode swaps between the button and the
 * input. When the input loses focus, the trimmed text goes to the AnswerHandler as a Person,
 * together with DefaultAnswerCallbacks. The static focusedValue is shared by every binder: the
 * input's watcher sets it, and onSelectButtonClick reads it.
 */
package app.inspection.form;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.accessory.OptionsAccessory;
import app.core.KeyboardUtils;
import app.inspection.Person;
import app.storage.BitmapUtils;
import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.InspectionDbRepository;
import br.com.cylerel.vistorias.template.data.model.PeopleConfig;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionRowBinder {

    public interface AnswerHandler {
        void onAnswer(Person person, AnswerCallbacks callbacks);
    }
    public interface AnswerCallbacks {
        void onValueChanged(Person person);

        void onValueSaved(Person person);

        void onValueReset();
    }

    /**
     * Filled by bindViews only when the row view was just inflated; bindRow works on the views it
     * is handed, which may come from a recycled view's tag.
     */
    private RowViews views;
    // question of the row whose input is currently left empty
    public static String focusedValue = "";
    private AnswerHandler answerHandler;
    /**
     * True while the row is in add mode with the button showing; the button's click and focus
     * handlers act only then.
     */
    private boolean expanded;
    /**
     * Set only by bindRow for a row showing an existing answer; it stays null for empty and add
     * rows.
     */
    private Person currentAnswer;
    public String question;
    @Nullable private Integer maxLength;

    public QuestionRowBinder(AnswerHandler handler, String question, @Nullable Integer maxLength) {
        this.answerHandler = handler;
        this.views = new RowViews();
        // Any new binder clears the shared value, and the adapter creates one per getView, so each
        // row bind resets it.
        QuestionRowBinder.focusedValue = "";
        this.question = question;
        this.maxLength = maxLength;
    }

    public RowViews bindViews(View container) {
        views.container = container.findViewById(R.id.row_container);
        views.title = container.findViewById(R.id.input_row_title);
        views.editText = container.findViewById(R.id.row_edittext);
        // bindRow later replaces this with TYPE_CLASS_TEXT and TYPE_TEXT_FLAG_CAP_WORDS.
        views.editText.setInputType(
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        );
        views.button = container.findViewById(R.id.select_row_button);
        views.focusView = container.findViewById(R.id.row_focus_view);
        views.firstDivider = container.findViewById(R.id.first_divider);
        views.secondDivider = container.findViewById(R.id.second_divider);
        return this.views;
    }

    /**
     * Attaches an OptionsAccessory at the input's right edge, with right padding equal to its
     * width converted from dp. It binds the default option only when the people config enables it.
     * Requires currentAnswer to be set, as bindRow does before calling it.
     */
    private void fillDefaultAnswer(@NonNull Activity activity, RowViews views) {
        OptionsAccessory optionsAccessory = new OptionsAccessory(activity);
        views.editText.setEditPadding(0, 0, (int) BitmapUtils.dpToPx(activity, OptionsAccessory.WIDTH_DP), 0);
        optionsAccessory.setPerson(this.currentAnswer);
        InspectionDbRepository inspectionDbRepository = new InspectionDbRepository();
        Inspection inspection = inspectionDbRepository.getInspection(this.currentAnswer.getInspectionId());
        if (inspection != null) {
            PeopleConfig peopleConfig = inspection.resolveTemplate().getConfig().getPeopleConfigByPersonType(this.currentAnswer.getType());
            if (peopleConfig != null && peopleConfig.getSaveDefaultOption()) {
                optionsAccessory.bindDefaultOption(this.currentAnswer.getType(), views.editText.getEditText());
            }
        }
        views.editText.addAccessoryView(optionsAccessory);
    }

    private void onSelectButtonClick(RowViews views, @NonNull FragmentActivity activity, View target) {
        // A click opens the input only in add mode, and not while some input of this same question
        // is blank, when focusedValue equals question.
        if (this.expanded && ! focusedValue.equals(question)) {
            setEditMode(false, views);
            KeyboardUtils.showKeyboard(activity, views.editText.getEditText());
        }
    }

    private void onButtonFocusChanged(RowViews views, @NonNull FragmentActivity activity, View target, boolean hasFocus) {
        // Moving focus onto the button in add mode opens the input and the keyboard, like a click
        // but without the focusedValue check.
        if (hasFocus && this.expanded) {
            setEditMode(false, views);
            KeyboardUtils.showKeyboard(activity, views.editText.getEditText());
        }
    }
    /**
     * Acts only when focus is lost, in one of three cases. An existing person gets the trimmed
     * text as its name, even when blank, which saveAnswer turns into a delete. Non-blank text with
     * no person becomes a new Person. Blank text with no person sends an add row back to its
     * button.
     */
    private void onInputFocusChanged(@Nullable Person person, @NonNull FragmentActivity activity, RowViews views, boolean isAdd, View target, boolean hasFocus) {
        if (! hasFocus) {
            focusedValue = "";
            // Built before setName, so the callbacks get the previous name.
            DefaultAnswerCallbacks callbacks = new DefaultAnswerCallbacks(
                    this,
                    activity,
                    person == null ? null : person.getName()
            );
            if (person != null) {
                String value = views.editText.getText().toString().trim();
                // Writes the trimmed text back so the input shows exactly what is saved.
                views.editText.setText(value);
                person.setName(value);
                this.answerHandler.onAnswer(person, callbacks);
            } else if (views.editText.getText().toString().trim().length() > 0) {
                String value = views.editText.getText().toString().trim();
                views.editText.setText(value);
                Person p = new Person();
                p.setName(value);
                this.answerHandler.onAnswer(p, callbacks);
            } else {
                if (isAdd) {
                    setEditMode(true, views);
                }
            }
        }
    }

    /**
     * Done clears focus and hides the keyboard, which runs the focus-loss save in
     * onInputFocusChanged; other actions return false and go to the default handling.
     */
    private static boolean onEditorAction(@NonNull FragmentActivity activity, RowViews views, TextView view, int action, KeyEvent event) {
        boolean handled = false;
        if (action == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.clearFocusAndHideKeyboard(activity, views.editText.getEditText());
            views.editText.getEditText().clearFocus();
            handled = true;
        }
        return handled;
    }

    private void setEditMode(boolean edit, @Nullable RowViews rowViews) {
        // expanded is recorded even when the views are missing, so the click and focus handlers
        // still see the mode.
        this.expanded = edit;
        if (rowViews == null || rowViews.button == null || rowViews.editText == null) {
            return;
        }
        if (edit) {
            rowViews.button.setVisibility(View.VISIBLE);
            rowViews.button.setFocusable(true);
            rowViews.button.setFocusableInTouchMode(true);
            rowViews.editText.showAccessoryViews();
            rowViews.editText.getEditText().clearFocus();
            rowViews.editText.setText("");
            rowViews.editText.clearFocus();
            rowViews.editText.getEditText().setText("");
            rowViews.editText.getEditText().setVisibility(View.GONE);
            rowViews.editText.setVisibility(View.GONE);
        } else {
            rowViews.button.setVisibility(View.GONE);
            rowViews.button.setFocusable(false);
            rowViews.button.setFocusableInTouchMode(false);
            rowViews.editText.hideAccessoryViews();
            rowViews.editText.setVisibility(View.VISIBLE);
            rowViews.editText.getEditText().setVisibility(View.VISIBLE);
            rowViews.editText.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // The last watcher is kept in the input's tag under row_edittext, so rebinding a
            // recycled view swaps watchers instead of stacking them.
            Object previousWatcher = rowViews.editText.getEditText().getTag(R.id.row_edittext);
            if (previousWatcher instanceof TextWatcher) {
                rowViews.editText.getEditText().removeTextChangedListener((TextWatcher) previousWatcher);
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing "Ana" down to spaces, for example, sets focusedValue to this
                    // question, so select-button clicks for it are ignored until a focus loss
                    // resets the value to "".
                    if (s.toString().trim().isEmpty()) {
                        QuestionRowBinder.focusedValue = question;
                    } else {
                        QuestionRowBinder.focusedValue = "";
                    }
                }
            };
            rowViews.editText.getEditText().addTextChangedListener(watcher);
            rowViews.editText.getEditText().setTag(R.id.row_edittext, watcher);
        }
    }

    /**
     * Package-level access for DefaultAnswerCallbacks.onValueReset, which has no person argument.
     */
    static Person getCurrentAnswer(QuestionRowBinder binder) {
        return binder.currentAnswer;
    }

    /**
     * The transparent focus view passes focus on to whichever control is showing: the button in
     * add mode, the input otherwise.
     */
    private static void requestInputFocus(RowViews views, View v, boolean focused) {
        if (focused) {
            if (views.button.getVisibility() == View.VISIBLE) {
                views.button.requestFocus();
            } else {
                views.editText.requestFocus();
            }
        }
    }

    public void bindRow(@NonNull FragmentActivity activity, RowViews views, @NonNull ArrayList<Person> people, String title, final int position, boolean editable) {
        // With no people, position 0 is the empty row and position 1 the add row; with 2 people,
        // positions 0 and 1 show answers and position 2 is the add row.
        boolean isEmpty = people.size() == 0 && position == 0;
        boolean isAdd = ! isEmpty && position >= people.size();
        if (isAdd) {
            views.title.setText(title);
            // Removes the old listener before setEditMode(true) clears focus, so a recycled view
            // does not save through a previous binder's person.
            views.editText.setOnFocusChangeListener(null);
            setEditMode(true, views);
        } else {
            setEditMode(false, views);
            if (isEmpty || people.size() == 1) {
                views.title.setText(title);
            } else {
                // Titles are numbered only when there are several people, e.g. title "Witness" at
                // position 1 gives "Witness 2".
                views.title.setText(String.format(Locale.US, "%s %d", title, position + 1));
            }

            if (! isEmpty) {
                Person answer = people.get(position);
                this.currentAnswer = answer;
                views.editText.setText(answer.getName());
                if (editable) {
                    fillDefaultAnswer(activity, views);
                }
            }
        }

        // Captured for the focus listener; for empty and add rows on a fresh binder it is null, so
        // focus loss creates a new Person.
        Person person = this.currentAnswer;
        views.focusView.setId(View.generateViewId());
        views.focusView.setFocusable(true);
        views.focusView.setFocusableInTouchMode(true);
        views.focusView.setBackgroundResource(android.R.color.transparent);
        views.focusView.setOnFocusChangeListener(
                (v, focused) -> requestInputFocus(views, v, focused)
        );

        views.button.setText(activity.getString(R.string.select_row_format, title.toLowerCase(Locale.US)));
        views.button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        views.button.setOnClickListener(v -> this.onSelectButtonClick(views, activity, v));
        views.button.setFocusable(true);
        views.button.setFocusableInTouchMode(true);
        views.button.setOnFocusChangeListener(
                (v, hasFocus) -> this.onButtonFocusChanged(views, activity, v, hasFocus)
        );

        // Listeners are reset on every bind, so a recycled view calls back into the current binder
        // and position.
        views.editText.setOnFocusChangeListener(
                (view, hasFocus) -> this.onInputFocusChanged(person, activity, views, isAdd, view, hasFocus)
        );
        views.editText.setOnEditorActionListener(
                (view, actionId, event) -> QuestionRowBinder.onEditorAction(activity, views, view, actionId, event)
        );
        // Replaces the input type set in bindViews with text input that capitalizes words.
        views.editText.setInputType(
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
        );
        views.editText.setMaxLength(this.maxLength);
        views.editText.setLocked(editable);
        // Blank inputs on rows after the first give up focus and hide the keyboard when bound.
        if (views.editText.getEditText().getText().length() == 0 && position != 0) {
            KeyboardUtils.clearFocusAndHideKeyboard(activity.getBaseContext(), views.editText.getEditText());
        }

        if (editable) {
            // Dividers are hidden while the inspection is editable and shown when it is read-only.
            views.firstDivider.setVisibility(View.INVISIBLE);
            views.secondDivider.setVisibility(View.INVISIBLE);
        } else {
            views.firstDivider.setVisibility(View.VISIBLE);
            views.secondDivider.setVisibility(View.VISIBLE);
        }
    }
}
