/*
 * Static helpers that hide or show the soft keyboard through the system InputMethodManager, using
 * a view's window token to hide it and a focused EditText to show it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboardFromActivity(Activity activity) {
        // A null activity, or one with no focused view, is ignored, because hiding needs the
        // window token of the focused view.
        if (null != activity) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (null != currentFocus) {
                // The current focus is read again here, so focus must be cleared only afterwards,
                // or there would be no view to take the token from.
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * The context and view must not be null. Unlike the activity variant, this leaves focus
     * unchanged.
     */
    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void clearFocusAndHideKeyboard(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus is requested first so that the soft input, if shown, attaches to this field.
        editText.requestFocus();
        // The soft keyboard is shown only when no hardware keyboard is exposed.
        if (context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
