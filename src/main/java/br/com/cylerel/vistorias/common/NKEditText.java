/*
 * EditText that appends input filters without dropping existing ones, sends forward focus past a
 * neighbouring Button, refuses drops, and lets a KeyEventListener see key events sent through the
 * input connection. The listener is checked when onCreateInputConnection runs, so it must be set
 * before the input method connects for the KeyEventInputConnection wrapper to be installed.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NKEditText extends AppCompatEditText {

    private KeyEventListener keyEventListener;

    public NKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface KeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * The filters from getFilters() keep their order, and the new filter runs last.
     */
    public void addFilter(InputFilter filter) {
        InputFilter[] oldFilters = getFilters();
        List<InputFilter> inputFilters = new ArrayList<>();
        Collections.addAll(inputFilters, oldFilters);
        inputFilters.add(filter);
        setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
    }

    /**
     * Scans the Button's parent and returns the id of its first EditText child, which may be this
     * field itself; it returns NO_ID when the parent holds none.
     */
    private int findSiblingEditTextId(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof EditText) {
                return child.getId();
            }
        }
        return View.NO_ID;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // When the view to the right is a Button, this field's forward focus target becomes an
        // EditText beside that button, so moving focus forward skips the button.
        View next = focusSearch(View.FOCUS_RIGHT);
        if (focused && next instanceof Button) {
            setNextFocusForwardId(findSiblingEditTextId(next));
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (keyEventListener != null) {
            return new KeyEventInputConnection(super.onCreateInputConnection(outAttrs), true);
        }
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Drag and drop into the field is disabled
        return false;
    }

    public void setKeyEventListener(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    private class KeyEventInputConnection extends InputConnectionWrapper {

        public KeyEventInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // A listener that returns true consumes the event; otherwise, or once the listener has
            // been cleared, the event goes on to the wrapped connection.
            if (keyEventListener != null
                    && keyEventListener.onKeyEvent(event)) {
                return true;
            }
            return super.sendKeyEvent(event);
        }
    }
}
