/*
 * Holds one state of the top bar: title, subtitle, text buttons, item lists, theme and search
 * watcher. TopBarView renders this state in refresh and stacks it for back navigation. Field
 * changes reach the screen only on the next refresh, except for the enable setters, which act on
 * the buttons' current views.
 */
package br.com.cylerel.vistorias.common.topbar;

import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;

import core.Callback;

import java.util.ArrayList;
import java.util.List;

public class TopBarHolder {
    public String title;
    public String subtitle;
    public String leftButtonText;
    public String rightButtonText;
    public List<TopBarButton> leftButtons = new ArrayList<>();
    public List<TopBarButton> rightButtons = new ArrayList<>();
    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;
    public Callback onLeave;
    public int theme = 0;
    public String searchHint;
    public TextWatcher textWatcher;

    public TopBarHolder() {
        this(true);
    }

    /**
     * TopBarView's attribute parsing and index-0 accessors depend on the default empty item on
     * each side; without it their get(0) calls fail.
     */
    public TopBarHolder(boolean createDefaultButtons) {
        if (createDefaultButtons) {
            leftButtons.add(new TopBarButton());
            rightButtons.add(new TopBarButton());
        }
    }

    /**
     * Uses the container found by TopBarButton.inflate, so the button must already be rendered.
     * Disabled items are dimmed to 30% opacity.
     */
    private void setButtonEnabled(boolean enabled, TopBarButton button) {
        button.container.setEnabled(enabled);
        button.container.setAlpha(enabled ? 1f : .3f);
    }

    public TopBarButton addLeftButton(Drawable startPicture, String text, View.OnClickListener listener) {
        TopBarButton button = new TopBarButton();
        button.startIcon = startPicture;
        button.text = text;
        button.clickListener = listener;
        leftButtons.add(button);
        return button;
    }

    public TopBarButton addRightButton(Drawable startPicture, String text, View.OnClickListener listener) {
        TopBarButton button = new TopBarButton();
        button.startIcon = startPicture;
        button.text = text;
        button.clickListener = listener;
        rightButtons.add(button);
        return button;
    }

    public void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public void clearButtons() {
        leftButtons.clear();
        rightButtons.clear();
    }

    /**
     * True when the bar shows a search field but has no usable hint. TopBarView.goBack skips such
     * states.
     */
    public boolean isSearchWithoutHint() {
        return textWatcher != null && (searchHint==null || searchHint.trim().isEmpty());
    }

    /**
     * Indexes at or beyond the list size are skipped. The state is set on the current views only,
     * so it is lost when refresh inflates new ones.
     */
    public void setLeftButtonsEnabled(boolean enabled, Integer... indexes) {
        for (Integer index: indexes)
            if (index < leftButtons.size())
                setButtonEnabled(enabled, leftButtons.get(index));
    }

    public void setRightButtonsEnabled(boolean enabled, Integer... indexes) {
        for (Integer index: indexes)
            if (index < rightButtons.size())
                setButtonEnabled(enabled, rightButtons.get(index));
    }
}
