/*
 * A FrameLayout that wraps an inflated edit field with optional prefix and suffix labels, set up
 * once from XML attributes and then through setters. It works in one of three modes held in mode:
 * plain editing, locked, or popover. In popover mode, taps and focus open an OptionPickerDialog,
 * and the text picked there is written back into the field. When the view is bound to an
 * Inspection field, the trimmed text is stored through InspectionFieldMapper on focus loss or on
 * dialog dismissal, and dismissal also broadcasts a change intent. Currency formatting, masks,
 * length limits and extra accessory views are all layered onto the same inner editText as text
 * watchers, filters and child views.
 */
package br.com.cylerel.vistorias.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.AppLogger;
import app.core.KeyboardUtils;
import app.media.MaskWatcher;
import app.storage.BitmapUtils;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StyleableAttrIds;
import br.com.cylerel.vistorias.common.dialog.OptionPickerDialog;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.InspectionFieldMapper;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LabeledEditText extends FrameLayout {

    private NKEditText editText;
    private TextView prefixView;
    private TextView suffixView;
    /**
     * onFocusChanged reads this: 0 forwards focus to the inner field, 2 opens the picker dialog,
     * and 1 takes no action when focus arrives; setPopoverMode, clearPopoverMode and setLocked
     * change it.
     */
    private int mode = 0;  // 0 == normal, 1 == locked, 2 == popover
    private boolean currency = false;
    private CurrencyTextWatcher currencyWatcher;
    private LinearLayout container;
    private MaskWatcher maskWatcher;
    private List<View> accessoryViews = new ArrayList<>();
    /**
     * Stays -1 unless setMaxLength is called, and is passed to the picker dialog; the XML
     * maxLength attribute only sets a local variable of the same name, not this field.
     */
    private int maxLength = -1;
    /**
     * Read only by updateImeOptions, which leaves the IME options untouched while this is true.
     */
    private boolean singleLine = false;
    private Inspection inspection;
    private String inspectionField;
    private TextView.OnEditorActionListener editorActionListener;
    /**
     * Passed to OptionPickerDialog as its last argument, taken from the hasPlaceholder parameter
     * of setPopoverMode.
     */
    private boolean dialogFlag = false;
    private String dialogTitle;
    private ArrayList<String> options;
    private FragmentActivity hostActivity;
    private View anchorView;
    /**
     * Cleared while the host activity is paused and set again on resume, through listeners
     * registered in setPopoverMode; showDetailPopover reads it before hiding the keyboard.
     */
    private boolean hideKeyboardOnDismiss = true;
    /**
     * Handed to InspectionFieldMapper.setValue with every stored value; stays null if setExtras is
     * never called.
     */
    private HashMap<String, Object> extras;


    public LabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run first because initAttributes also inflates the inner layout, and every other
        // method assumes editText and the other child views exist.
        initAttributes(attrs);
        setFocusable(false);
        // Focusable in touch mode and clickable, so a tap can give focus to this wrapper;
        // onFocusChanged then forwards that focus to the inner field or turns it into a popover.
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    private void alignRight() {
        editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void updateImeOptions() {
        if (!singleLine) {
            // Finds the view that forward focus would reach from the inner field. The keyboard
            // shows Next when another editable field or a button follows, and Done otherwise. A
            // LabeledEditText counts only while in mode 0, and the field itself is excluded.
            View viewBelow = focusSearch(editText, FOCUS_FORWARD);
            boolean isMultilineBelow = viewBelow instanceof LabeledEditText && ((LabeledEditText) viewBelow).mode == 0;
            boolean isButtonBelow = viewBelow instanceof Button;
            boolean isEditTextBelow = viewBelow instanceof EditText && viewBelow != editText;

            if (!isMultilineBelow && !isButtonBelow && !isEditTextBelow)
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            else
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    private void showDetailPopover() {
        FragmentManager fragmentManager = null;
        Activity activity = null;
        try {
            // Both casts must succeed; a Context that is not a FragmentActivity throws
            // ClassCastException, which is logged, and then no dialog is shown.
            activity = (Activity) getContext();
            fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        } catch (ClassCastException e) {
            AppLogger.logNonFatal(new RuntimeException("Unable to get activity"));
        }

        if (activity != null && fragmentManager != null) {
            // The dialog starts from the current text. Each selection it reports is written into
            // the field through applyDialogSelection, and dismissal stores the value through
            // onDialogDismissed.
            OptionPickerDialog dialog = OptionPickerDialog.newInstance(activity, anchorView, dialogTitle, editText.getText().toString(), options, maxLength, dialogFlag);
            dialog.setTextChangeListener((value) -> applyDialogSelection(value));
            dialog.setOnDismissCallback(() -> onDialogDismissed());
            dialog.show(fragmentManager, "DETAIL_POPOVER_FRAGMENT_DIALOG_TAG");

            // Hide the keyboard unless this view holds the focus
            if (hideKeyboardOnDismiss && activity.getCurrentFocus() != this)
                KeyboardUtils.hideKeyboardFromActivity(hostActivity);
        }
    }

    /**
     * The mask attribute and any other unlisted attribute reach default, which throws only in the
     * layout editor and is only logged on a device.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.LABELED_EDIT_TEXT);

        // getIndexCount covers only attributes actually present in XML, so each local below keeps
        // its -1 or null default when its attribute is absent, and the matching setter after the
        // loop is skipped.
        int n = a.getIndexCount();
        int textSize = -1;
        int padding = -1;
        String text = null;
        Boolean focusable = null;
        int leftFocus = -1;
        int rightFocus = -1;
        int upFocus = -1;
        int downFocus = -1;
        int forwardFocus = -1;
        int maxLength = -1;
        // Input type used when the XML sets none: text with sentence capitalisation.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        String prefix = null;
        String suffix = null;
        int imeOptions = -1;

        int attr;
        for (int i = 0; i < n; i++) {
            attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.LabeledEditText_android_textSize:
                    textSize = a.getDimensionPixelSize(attr, textSize);
                    break;
                case R.styleable.LabeledEditText_android_padding:
                    padding = (int) a.getDimension(attr, padding);
                    break;
                case R.styleable.LabeledEditText_android_focusable:
                    focusable = a.getBoolean(R.styleable.LabeledEditText_android_focusable, true);
                    break;
                case R.styleable.LabeledEditText_android_nextFocusLeft:
                    leftFocus = a.getResourceId(attr, leftFocus);
                    break;
                case R.styleable.LabeledEditText_android_nextFocusRight:
                    rightFocus = a.getResourceId(attr, rightFocus);
                    break;
                case R.styleable.LabeledEditText_android_nextFocusUp:
                    upFocus = a.getResourceId(attr, upFocus);
                    break;
                case R.styleable.LabeledEditText_android_nextFocusDown:
                    downFocus = a.getResourceId(attr, downFocus);
                    break;
                case R.styleable.LabeledEditText_android_text:
                    text = a.getString(R.styleable.LabeledEditText_android_text);
                    break;
                case R.styleable.LabeledEditText_android_maxLength:
                    maxLength = a.getInt(attr, maxLength);
                    break;
                case R.styleable.LabeledEditText_android_inputType:
                    inputType = a.getInt(attr, InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.styleable.LabeledEditText_android_imeOptions:
                    imeOptions = a.getInt(attr, imeOptions);
                    break;
                case R.styleable.LabeledEditText_android_nextFocusForward:
                    forwardFocus = a.getResourceId(attr, forwardFocus);
                    break;
                case R.styleable.LabeledEditText_currency:
                    currency = a.getBoolean(attr, false);
                    break;
                case R.styleable.LabeledEditText_prefix:
                    prefix = a.getString(attr);
                    break;
                case R.styleable.LabeledEditText_suffix:
                    suffix = a.getString(attr);
                    break;
                default:
                    if (isInEditMode())  // Throw exceptions only in IDE for devs to see
                        throw new RuntimeException("Unknown attribute for " + getClass().toString() + ": " + attr);
                    else
                        AppLogger.logDebug("NK", "Unknown attribute for " + getClass().toString() + ": " + attr);
            }
        }
        // Returns the TypedArray to the shared pool; nothing may be read from it after this.
        a.recycle();

        // inflate layout and grab views
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so it can be configured first and then added once with
        // addView at the end.
        View view = inflater.inflate(R.layout.labeled_edit_text, this, false);
        editText = view.findViewById(R.id.editText);
        prefixView = view.findViewById(R.id.prefix);
        suffixView = view.findViewById(R.id.suffix);
        container = (LinearLayout) view.findViewById(R.id.container);

        // This single length filter replaces any filters from the layout.
        if (maxLength != -1) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(filterArray);
        }

        if (upFocus != -1)
            editText.setNextFocusUpId(upFocus);

        if (downFocus != -1)
            editText.setNextFocusDownId(downFocus);

        if (forwardFocus != -1)
            editText.setNextFocusForwardId(forwardFocus);

        if (leftFocus != -1)
            editText.setNextFocusLeftId(leftFocus);

        if (rightFocus != -1)
            editText.setNextFocusRightId(rightFocus);

        editText.setInputType(inputType);

        // set ime options
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Done is the baseline; an explicit imeOptions attribute overrides it, and
        // updateImeOptions may later switch it to Next once the view is attached.
        if (imeOptions != -1)
            editText.setImeOptions(imeOptions);

        if (textSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            prefixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            suffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (text != null)
            editText.setText(text);

        if (prefix != null)
            prefixView.setText(prefix);
        else
            prefixView.setVisibility(GONE);

        if (suffix != null)
            suffixView.setText(suffix);
        else
            suffixView.setVisibility(GONE);

        if (focusable != null)
            editText.setFocusable(focusable);

        // One padding value becomes the gap on the field's right and on the prefix's left, and the
        // wrapper's own padding is cleared, so the spacing sits inside the inner layout rather
        // than around the wrapper.
        if (padding != -1) {
            editText.setPadding(0, 0, padding, 0);
            prefixView.setPadding(padding, 0, 0, 0);
            setPadding(0, 0, 0, 0);
        }

        // Routing editor actions through delegateEditorAction lets setOnEditorActionListener swap
        // the target later without touching the inner field.
        editText.setOnEditorActionListener((v, actionId, event) -> delegateEditorAction(v, actionId, event));

        // Runs even when currency is false, in which case alignLeft's gravity is applied.
        setIsCurrency(currency);

        addView(view);
        // A fresh id for each instance keeps several LabeledEditText views in one hierarchy from
        // sharing the id the inflated layout gives the inner field, which view state saving keys
        // on.
        int edittextId = View.generateViewId();

        editText.setId(edittextId);
    }

    private boolean delegateEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false when no listener is set, which lets the inner field apply its default
        // action handling.
        return editorActionListener != null && editorActionListener.onEditorAction(v, actionId, event);
    }

    private boolean clearZeroOnBackspace(KeyEvent event) {
        // Installed only in currency mode. Pressing delete while the field shows exactly "0,00"
        // empties it and returns true to the key listener; any other text or key returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (editText.getText().toString().equals("0,00")) {
                editText.setText(null);
                return true;
            }
        }

        return false;
    }

    private void onEditFocusChange(View view, boolean hasFocus) {
        // Losing focus is the commit point for bound fields; gaining focus does nothing.
        if (!hasFocus)
            commitInspection();
    }

    private void onPopoverClicked(View view) {
        showDetailPopover();
    }

    private void disableKeyboardHide() {
        hideKeyboardOnDismiss = false;
    }

    private void setAccessoryViewsVisibility(int visibility) {
        for (View v : accessoryViews) {
            v.setVisibility(visibility);
        }
    }

    private void enableKeyboardHide() {
        hideKeyboardOnDismiss = true;
    }

    private void applyDialogSelection(String value) {
        // Replaces the whole text with the dialog's selection; text watchers such as currency or
        // mask formatting run on it as they do on typed input.
        editText.setText(value);
    }

    private void onDialogDismissed() {
        // Stores whatever text the field holds at dismissal, whether or not a selection was made.
        KeyboardUtils.hideKeyboardFromActivity(hostActivity);
        saveInspectionValue();
    }

    private void saveInspectionValue() {
        if (inspection != null && inspectionField != null) {
            // Trims inside the field first so the displayed text and the stored value match; this
            // setText also runs the text watchers.
            editText.setText(getText().toString().trim());

            // setValue returns the Inspection to keep, so the field is replaced with the result
            // rather than assumed to be changed in place.
            inspection = InspectionFieldMapper.setValue(getContext().getApplicationContext(), inspection, inspectionField, getText().toString(), extras);

            // Notify fragments/activities
            Intent selectionChangedIntent = new Intent("LABELED_EDIT_TEXT_SELECTION_CHANGED");

            // The same intent goes to local receivers and also out as an app-wide system
            // broadcast.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(selectionChangedIntent);
            getContext().sendBroadcast(selectionChangedIntent);
        }
    }

    private void alignLeft() {
        editText.setGravity(22);
    }

    public void setEditPadding(int left, int top, int right, int bottom) {
        if (editText != null) {
            editText.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Only after this call do commitInspection and dialog dismissal store anything. It takes over
     * the inner field's single focus listener, so a later setOnFocusChangeListener call replaces
     * the commit-on-blur listener, and an earlier one is replaced by this.
     */
    public void bindInspection(String fieldName, Inspection inspection) {
        inspectionField = fieldName;
        this.inspection = inspection;
        editText.setOnFocusChangeListener((v, s) -> onEditFocusChange(v, s));
    }

    public void setPopoverMode(InspectionHubActivity activity, ArrayList<String> options, View anchorView, String title, boolean hasPlaceholder) {
        // In popover mode the inner field stops taking focus, so taps reach its click listener;
        // the wrapper becomes focusable, so focus arriving by navigation opens the picker in
        // onFocusChanged.
        this.mode = 2;
        this.dialogFlag = hasPlaceholder;
        this.anchorView = anchorView;
        this.dialogTitle = title;
        this.hostActivity = activity;
        this.options = options;

        editText.setCompoundDrawablePadding(10);
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getBaseContext().getResources().getDrawable(R.drawable.abc_ic_search_api_mtrl_alpha), null);
        // Sets left, top and bottom padding to zero and right padding to 10 dp, replacing any
        // earlier padding on the inner field.
        editText.setPadding(0, 0, (int) BitmapUtils.dpToPx(activity.getBaseContext(), 10.0F), 0);
        editText.setFocusable(false);
        setFocusable(true);
        editText.setOnClickListener(v -> onPopoverClicked(v));

        // While the activity is paused, showDetailPopover leaves the keyboard alone; these
        // listeners are added again on every call.
        activity.addPauseListener(() -> disableKeyboardHide());
        activity.addResumeListener(() -> enableKeyboardHide());
    }

    public void setFullWidthLayout() {
        // Ajusta a largura do container para ocupar todo o espaço
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Ajusta a largura do EditText para ocupar todo o espaço
        this.getEditText().setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Replaces the input type, including any number class from XML, with multi-line text with
        // sentence capitalisation.
        this.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public void clearPopoverMode() {
        // Returns to mode 0 with the icon removed, padding zeroed and the field focusable again.
        mode = 0;
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        editText.setPadding(0, 0, 0, 0);
        editText.setFocusable(true);
        editText.setOnClickListener(null);
    }

    public void showAccessoryViews() {
        setAccessoryViewsVisibility(View.VISIBLE);
    }

    public void setLocked(boolean locked) {
        if (locked) {
            container.setBackgroundResource(R.drawable.gray_border);
        } else {
            mode = 1;
            container.setBackgroundResource(0);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            editText.setPadding(0, 0, 0, 0);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setOnClickListener(null);
        }
    }

    public Double getDoubleValue() {
        // Parses the text with ',' as the decimal separator and '.' for grouping, using the
        // pattern from the decimal_format resource; for example, "12,50" gives 12.5. Empty or
        // non-numeric text raises ParseException and yields null, so callers must handle null.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        NumberFormat nf = new DecimalFormat(getContext().getString(R.string.decimal_format), symbols);

        try {
            return nf.parse(getText().toString()).doubleValue();
        } catch (ParseException e) {
            AppLogger.logStackTrace(e);
            return null;
        }
    }

    public NKEditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void addAccessoryView(View view) {
        // Added as a direct child of this FrameLayout, stacked over the inflated content, and
        // tracked in the list so the show, hide and remove methods can reach it.
        addView(view);
        accessoryViews.add(view);
    }

    public void addWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeAccessoryViews() {
        for (View v : accessoryViews) {
            removeView(v);
        }
    }

    public void hideAccessoryViews() {
        setAccessoryViewsVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so it runs after attachment, when focus search can find the neighbouring views.
        post(() -> updateImeOptions());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Mode 0 moves focus into the inner field and puts the cursor at the end, mode 2 opens the
        // picker, and mode 1 takes no action.
        if (gainFocus) {
            if (mode == 0) {
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
            } else if (mode == 2) { // focus in popover mode shows detail window
                showDetailPopover();
            }
        } else {
            super.onFocusChanged(false, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        // Disabled fields are dimmed to 30% opacity; only the inner field is faded, not the prefix
        // or suffix.
        editText.setAlpha(enabled ? 1 : 0.3f);
        super.setEnabled(enabled);
    }

    public void setExtras(HashMap<String, Object> map) {
        extras = map;
    }

    public void setHeight(int pixels) {
        // Needs layout params from the parent, so call it only once the view has them; the wrapper
        // and the inner container get the same height.
        getLayoutParams().height = pixels;
        container.getLayoutParams().height = pixels;
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setIsCurrency(boolean flag) {
        currency = flag;

        if (flag) {
            // Each call with true creates and adds a new CurrencyTextWatcher, sets the R$ prefix,
            // aligns right and installs the delete handler for "0,00".
            currencyWatcher = new CurrencyTextWatcher(getContext(), editText);
            editText.addTextChangedListener(currencyWatcher);
            setPrefix("R$");
            alignRight();
            editText.setKeyEventListener(event -> clearZeroOnBackspace(event));
        } else {
            // Removes the current watcher; when none has been created, currencyWatcher is null and
            // removing it changes nothing.
            editText.removeTextChangedListener(currencyWatcher);
            currencyWatcher = null;
            alignLeft();
        }
    }

    public void setMask(String mask) {
        if (mask != null && mask.length() > 0) {
            // Removing the old watcher first keeps at most one mask watcher on the field; a null
            // or empty mask only removes it.
            editText.removeTextChangedListener(maskWatcher);
            maskWatcher = new MaskWatcher(editText, mask);
            editText.addTextChangedListener(maskWatcher);
        } else {
            editText.removeTextChangedListener(maskWatcher);
            maskWatcher = null;
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // Replaces every input filter on the field with this single length filter and records the
        // length for the picker dialog.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editorActionListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Forwards to the inner field, whose single focus listener slot is also used by
        // bindInspection.
        editText.setOnFocusChangeListener(l);
    }

    public void setPrefix(String text) {
        if (text != null && text.length() > 0) {
            prefixView.setVisibility(View.VISIBLE);
            prefixView.setText(text);
            // Each call with non-empty text adds 7 pixels to the field's left padding, on top of
            // the padding already there.
            editText.setPadding(editText.getPaddingLeft() + 7,
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom());
        } else {
            prefixView.setVisibility(View.GONE);
            editText.setPadding(editText.getPaddingLeft(),
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom());
        }
    }

    public void setPrefixStyle(int style) {
        // style is a Typeface style constant, applied to the default typeface because the family
        // argument is null.
        prefixView.setTypeface(null, style);
    }

    // For multi-line input, the enter key inserts a newline instead of an IME action
    public void setSingleLine(boolean flag) {
        editText.setSingleLine(flag);
        singleLine = !flag;

        if (singleLine) {
            setSuffix("");
            setPrefix("");
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            editText.setGravity(Gravity.TOP | Gravity.START);
        }
    }

    public void setSuffix(String text) {
        if (text != null && text.length() > 0) {
            suffixView.setVisibility(View.VISIBLE);
            suffixView.setText(text);
            editText.setPadding(editText.getPaddingLeft(),
                    editText.getPaddingTop(),
                    editText.getPaddingRight() + 7,
                    editText.getPaddingBottom());
        } else {
            suffixView.setVisibility(View.GONE);
            editText.setPadding(editText.getPaddingLeft(),
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom());
        }
    }

    public void setText(String text) {
        // Goes through the inner field, so the attached currency or mask watchers reformat the
        // value.
        editText.setText(text);
    }

    public void setTextAlignmentRight(boolean flag) {
        if (flag)
            alignRight();
        else
            alignLeft();
    }

    public void removeWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void commitInspection() {
        // The same trim-and-store as the dialog path, but without the broadcast; does nothing
        // until bindInspection has supplied both the field name and the inspection.
        if (inspection != null && inspectionField != null) {
            editText.setText(getText().toString().trim());

            inspection = InspectionFieldMapper.setValue(getContext().getApplicationContext(), inspection, inspectionField, getText().toString(), extras);
        }
    }
}
