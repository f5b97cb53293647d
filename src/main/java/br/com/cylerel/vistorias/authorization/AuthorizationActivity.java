/*
 * Collects either a user ID or a numeric authorization code, depending on which strategy the
 * launching intent names, and passes the text to that strategy. onCreate binds the views, then
 * setupStrategy builds the strategy and copies its title, description, input type and button label
 * into the screen. Submitting the code or pressing the secondary button calls showLoading, which
 * locks the inputs, and then hands control to the strategy. The strategy reports back through
 * showError, showErrorMessage or hideLoading, so it and this activity share the view state.
 */
package br.com.cylerel.vistorias.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.bralezo.nkdroid.authserver.AuthServer;

import app.core.KeyboardUtils;
import br.com.cylerel.vistorias.R;

public class AuthorizationActivity extends AuthorizationBaseActivity {

    /**
     * Set only in setupStrategy; every submit and secondary click goes through it, so
     * setupStrategy must run before the user can act.
     */
    private AuthorizationStrategy strategy;
    private TextView titleView;
    private TextView descriptionView;
    protected MaterialButton submitButton;
    protected MaterialButton secondaryButton;
    private TextView errorView;
    protected EditText codeInput;
    protected ProgressBar progressBar;
    protected TextView loadingText;
    protected boolean loading = false;

    /**
     * Locks the UI before the strategy starts its request; the strategy's callbacks are expected
     * to call hideLoading.
     */
    private void onSecondaryClick(View v) {
        showLoading();
        strategy.onSecondaryAction();
    }

    /**
     * Hides any previous error and disables every input so the same code cannot be submitted again
     * while a request is running.
     */
    private void showLoading() {
        KeyboardUtils.hideKeyboardFromActivity(this);
        errorView.setVisibility(View.INVISIBLE);
        loading = true;
        codeInput.setEnabled(false);
        codeInput.setClickable(false);
        submitButton.setEnabled(false);
        secondaryButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes both parts of a highlighted error: it hides the message and puts the input's text
     * color back to the normal emphasis color.
     */
    private void clearError() {
        errorView.setText("");
        errorView.setVisibility(View.INVISIBLE);
        codeInput.setTextColor(getResources().getColor(R.color.on_surface_emphasis_high_type));
    }

    /**
     * Runs before setupStrategy, which writes into titleView, descriptionView, codeInput and the
     * buttons through these fields.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);

        codeInput = (EditText) findViewById(R.id.code_input);
        codeInput.setOnEditorActionListener(this::onEditorAction);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The text color is the only marker of a highlighted error, so the first edit
                // after showErrorMessage(..., true) clears it. Plain showError leaves the color
                // unchanged, so its message stays while the user types.
                if (codeInput.getTextColors().getDefaultColor() == getResources().getColor(R.color.error_tint)) {
                    clearError();
                }
            }
        });
        // Waits 200 ms after binding before asking for the soft keyboard.
        codeInput.postDelayed(this::showKeyboard, 200);

        submitButton = (MaterialButton) findViewById(R.id.next_button);
        submitButton.setOnClickListener(this::onSubmitClick);
        secondaryButton = (MaterialButton) findViewById(R.id.sign_up_button);
        secondaryButton.setOnClickListener(this::onSecondaryClick);
        errorView = (TextView) findViewById(R.id.error);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadingText = (TextView) findViewById(R.id.loading_text);
    }

    public static void start(Activity activity, AuthorizationStrategy.Type strategy, String errorMsg) {
        startWithFlags(activity, strategy, errorMsg, false);
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) together make the switch to
     * this screen have no transition. fromWelcomeActivity later decides how back navigation
     * behaves.
     */
    public static void startWithFlags(Activity activity, AuthorizationStrategy.Type strategy, String errorMsg, boolean fromWelcomeActivity) {
        Intent intent = new Intent(activity, AuthorizationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_STRATEGY, strategy);
        intent.putExtra(EXTRA_FROM_WELCOME, fromWelcomeActivity);
        // With no error, setupStrategy empties the input instead of filling it with the stored
        // user ID.
        if(errorMsg != null) {
            intent.putExtra(EXTRA_ERROR, errorMsg);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Fires on any editor action, such as the keyboard's done key. Returning false leaves the
     * event unconsumed, so the default IME handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        showLoading();
        submitCode();
        return false;
    }

    private void onSubmitClick(View v) {
        KeyboardUtils.hideKeyboardFromActivity(this);
        showLoading();
        submitCode();
    }

    /**
     * Passes the raw text, which may be empty, with no length or format check; each strategy does
     * its own validation.
     */
    private void submitCode() {
        String codeText = codeInput.getText().toString();
        strategy.authorize(codeText);
    }

    public void showError(String message) {
        showErrorMessage(message, false);
    }

    /**
     * With highlight true the input turns the error tint, which arms the TextWatcher in bindViews
     * to clear the error on the next edit.
     */
    public void showErrorMessage(String message, boolean highlight) {
        errorView.setText(message);
        if(highlight) {
            codeInput.setTextColor(getResources().getColor(R.color.error_tint));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void showKeyboard() {
        // Clearing focus and then requesting it again makes the input get focus afresh before
        // showSoftInput is called.
        codeInput.clearFocus();
        codeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(codeInput, 0);
    }

    private static final String EXTRA_STRATEGY = "EXTRA_STRATEGY";
    private static final String EXTRA_ERROR = "EXTRA_ERROR";
    private static final String EXTRA_FROM_WELCOME = "EXTRA_FROM_WELCOME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout is inflated with this theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        // Views must exist before setupStrategy fills them in.
        bindViews();

        AuthorizationStrategy.Type strategyType = (AuthorizationStrategy.Type) getIntent()
                .getSerializableExtra(EXTRA_STRATEGY);
        setupStrategy(strategyType);
    }

    /**
     * Opened from the welcome flow means back is allowed; in every other case back is blocked,
     * which matches onBackPressed.
     */
    @Override
    public boolean canNavigateBack() {
        return !getIntent().getBooleanExtra(EXTRA_FROM_WELCOME, false);
    }

    @Override
    public void onBackPressed() {
        if(getIntent().getBooleanExtra(EXTRA_FROM_WELCOME, false)) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            // Sends the user to the home screen instead of finishing, so this screen stays on the
            // stack and the screen before it cannot be reached with back.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Strategies call this from their result callbacks. It also resets AuthServer.suppress404 along with the
     * loading flag.
     */
    protected void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        codeInput.setEnabled(true);
        codeInput.setClickable(true);
        submitButton.setEnabled(true);
        secondaryButton.setEnabled(true);
        AuthServer.suppress404 = false;
        loading = false;
    }

    /**
     * Also called again by OnlineAuthorizationStrategy to switch this screen to the offline code
     * prompt without starting a new activity. The intent's extras are read again on each call.
     */
    protected void setupStrategy(AuthorizationStrategy.Type strategyType) {
        // Switching on a null enum throws NullPointerException, so the intent must carry
        // EXTRA_STRATEGY; start and startWithFlags always put it.
        switch(strategyType) {
            case ONLINE:
                strategy = new OnlineAuthorizationStrategy(this);
                break;
            case OFFLINE:
                strategy = new OfflineAuthorizationStrategy(this);
                break;
        }
        String description = strategy.description;
        titleView.setText(strategy.title);
        descriptionView.setText(description);

        codeInput.setInputType(strategy.inputType);

        submitButton.setText(strategy.buttonLabel);
        secondaryButton.setVisibility(strategy.showsSecondaryButton() ? View.VISIBLE : View.GONE);

        // When an error was passed in, the message is shown without highlight and the input is
        // filled with the stored user ID. The cursor is placed at the end so the user can edit it
        // right away.
        if(getIntent().hasExtra(EXTRA_ERROR)) {
            String errorMsg = getIntent().getStringExtra(EXTRA_ERROR);
            showError(errorMsg);
            String login = AuthorizationHandler.getAuthorization(getBaseContext()).getUserId();
            codeInput.setText(login);
            codeInput.setSelection(codeInput.length());
        } else {
            codeInput.setText("");
        }
    }
}
