/*
 * Records default and last-entered names per person type in InspectionPreferences, in reaction to
 * answer events from a question row. Each callback loads the inspection afresh through
 * InspectionDbRepository and writes only when the template's people config for that type has the
 * save-default option on. A missing inspection or config means nothing is stored. The name field
 * is the row's value from before the edit that triggered the callback.
 */
package app.inspection.form;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.inspection.Person;
import preferences.InspectionPreferences;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.InspectionDbRepository;
import br.com.cylerel.vistorias.template.data.model.PeopleConfig;

class DefaultAnswerCallbacks implements QuestionRowBinder.AnswerCallbacks {

    final QuestionRowBinder binder;
    final FragmentActivity activity;
    /**
     * QuestionRowBinder passes the person's name before it overwrites it with the new text, or
     * null when the row had no person.
     */
    final String name;

    DefaultAnswerCallbacks(QuestionRowBinder binder, @NonNull FragmentActivity activity, String name) {
        this.binder = binder;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onValueChanged(@NonNull Person person) {
        InspectionDbRepository inspectionDbRepository = new InspectionDbRepository();
        Inspection inspection = inspectionDbRepository.getInspection(person.getInspectionId());
        if (inspection != null) {
            PeopleConfig peopleConfig = inspection.resolveTemplate().getConfig().getPeopleConfigByPersonType(person.getType());
            if (peopleConfig != null && peopleConfig.getSaveDefaultOption()) {

                // Writes only when the name really changed: the old name becomes the default and
                // the new one the value, e.g. "Ana" edited to "Bruno" gives saveDefault(type,
                // "Ana") and saveValue(type, "Bruno").
                if (! person.getName().equals(this.name)) {
                    InspectionPreferences.getInstance(this.activity).saveDefault(person.getType(), this.name);
                    InspectionPreferences.getInstance(this.activity).saveValue(person.getType(), person.getName());
                }
            }
        }

    }

    @Override
    public void onValueSaved(@NonNull Person person) {
        InspectionDbRepository inspectionDbRepository = new InspectionDbRepository();
        Inspection inspection = inspectionDbRepository.getInspection(person.getInspectionId());
        if (inspection != null) {
            PeopleConfig peopleConfig = inspection.resolveTemplate().getConfig().getPeopleConfigByPersonType(person.getType());
            if (peopleConfig != null && peopleConfig.getSaveDefaultOption()) {
                // Called after a new person is inserted; it stores the name as the value and
                // leaves the default untouched.
                InspectionPreferences.getInstance(this.activity).saveValue(person.getType(), person.getName());
            }
        }
    }

    @Override
    public void onValueReset() {
        InspectionDbRepository inspectionDbRepository = new InspectionDbRepository();
        // There is no person argument here, so the cleared person is taken from the binder's
        // currentAnswer, which bindRow sets for rows showing an existing answer.
        Inspection inspection = inspectionDbRepository.getInspection(QuestionRowBinder.getCurrentAnswer(this.binder).getInspectionId());
        if (inspection != null) {
            PeopleConfig peopleConfig = inspection.resolveTemplate().getConfig().getPeopleConfigByPersonType(QuestionRowBinder.getCurrentAnswer(this.binder).getType());
            if (peopleConfig != null && peopleConfig.getSaveDefaultOption()) {
                // name is the value from before it was cleared, so the erased name is kept as the
                // default.
                InspectionPreferences.getInstance(this.activity).saveDefault(QuestionRowBinder.getCurrentAnswer(this.binder).getType(), this.name);
            }
        }
    }
}
