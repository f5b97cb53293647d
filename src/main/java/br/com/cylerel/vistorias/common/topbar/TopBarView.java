/*
 * A custom top bar that renders a TopBarHolder and keeps a stack of earlier holders for back
 * navigation. The constructor inflates the layout, reads XML attributes into a fresh holder, finds
 * and attaches the child views, then calls refresh. refresh rebuilds colours, item buttons, search
 * field, title and text buttons from the current holder. pushHolder, pushNavigation and goBack
 * swap the holder and refresh, calling the outgoing holder's onLeave first, while setTopBarHolder
 * swaps without touching the stack. Several setters act on the first item of a side and assume
 * refresh has already inflated it.
 */
package br.com.cylerel.vistorias.common.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.KeyboardUtils;
import app.storage.BitmapUtils;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StyleableAttrIds;

import java.util.Stack;

public class TopBarView extends LinearLayout {

    private View rootView;
    public TextView titleView;
    private TextView subtitleView;
    public View leftSeparator;
    public View rightSeparator;
    private Button leftButton;
    private Button rightButton;
    private Spinner titleSpinner;
    private EditText searchField;

    private TopBarHolder holder;
    /**
     * Holds earlier holders with the most recent on top. goBack pops from it, and hasHistory
     * reports whether it is non-empty.
     */
    private Stack<TopBarHolder> holderStack = new Stack<>();
    /**
     * Remembers the watcher currently registered on the search field, so refresh can remove it
     * before adding the next holder's watcher.
     */
    private TextWatcher attachedWatcher;

    /**
     * Set only from the separators attribute and never reset, so they apply to every holder shown.
     */
    private boolean showLeftSeparator = false;
    private boolean showRightSeparator = false;

    /**
     * Order matters: setupAttributes creates the holder that refresh reads, and findViews must run
     * before refresh uses the child views.
     */
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rootView = inflateRoot();
        setupAttributes(attrs);
        findViews();
        refresh();
    }

    private int pickRightIcon(int theme) {
        return theme == 0 ? R.drawable.ic_top_bar_done_dark : R.drawable.ic_top_bar_done_light;
    }

    private int pickLeftIcon(int theme) {
        return theme == 0 ? R.drawable.ic_top_bar_delete_dark : R.drawable.ic_top_bar_delete_light;
    }

    private View inflateRoot() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; findViews adds it to this layout after looking up its
        // children.
        View root = inflater.inflate(R.layout.view_top_bar, this, false);
        return root;
    }

    private void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        if (text != null)
            textView.setVisibility(View.VISIBLE);
        else
            textView.setVisibility(View.GONE);
    }

    private void findViews() {
        titleView = rootView.findViewById(R.id.text_title);
        subtitleView = rootView.findViewById(R.id.text_subtitle);
        leftSeparator = rootView.findViewById(R.id.left_separator);
        rightSeparator = rootView.findViewById(R.id.right_separator);
        leftButton = rootView.findViewById(R.id.button_left);
        rightButton = rootView.findViewById(R.id.button_right);
        titleSpinner = rootView.findViewById(R.id.title_spinner);
        searchField = rootView.findViewById(R.id.searchbar);
        addView(rootView);
    }

    /**
     * Fills item 0 of each side of a default holder from XML, so it depends on the holder's
     * default buttons. A separators value of 1 shows the left separator, 2 shows both and anything
     * else shows none. The typed array is recycled once it has been read.
     */
    private void setupAttributes(AttributeSet attrs) {
        holder = new TopBarHolder();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.TopBarView);
        int indexCount = typedArray.getIndexCount();
        for(int i=0; i<indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.TopBarView_topBarTitle:
                    holder.title = typedArray.getString(attr); break;
                case R.styleable.TopBarView_leftButtonText:
                    holder.leftButtons.get(0).text = typedArray.getString(attr); break;
                case R.styleable.TopBarView_leftButtonIcon:
                    holder.leftButtons.get(0).startIcon = typedArray.getDrawable(attr); break;
                case R.styleable.TopBarView_separators:
                    int option = typedArray.getInt(attr, 0);
                    if (option == 1)
                        showLeftSeparator = true;
                    else if (option == 2) {
                        showLeftSeparator = true;
                        showRightSeparator = true;
                    }
                    break;
                case R.styleable.TopBarView_topBarTheme:
                    holder.theme = typedArray.getInt(attr, 0); break;
                case R.styleable.TopBarView_rightButtonText:
                    holder.rightButtons.get(0).text = typedArray.getString(attr); break;
                case R.styleable.TopBarView_rightButtonIcon:
                    holder.rightButtons.get(0).startIcon = typedArray.getDrawable(attr);
                    break;
            }
        }
        typedArray.recycle();
    }

    public void applyTitleInset() {
        // Pads the title by 60 dp on each side, e.g. 180 px at density 3. refresh does not reset
        // this padding.
        int padding = (int)BitmapUtils.dpToPx(getContext(), 60);
        titleView.setPadding(padding, 0, padding, 0);
    }

    public void clearSearch() {
        if(searchField != null)
            searchField.setText("");
    }

    /**
     * Returns null for an index past the end of the current holder's list.
     */
    public TopBarButton getLeftItem(int index) {
        return index < holder.leftButtons.size() ? holder.leftButtons.get(index) : null;
    }

    public TopBarButton getRightItem(int index) {
        return index < holder.rightButtons.size() ? holder.rightButtons.get(index) : null;
    }

    public boolean hasHistory() {
        return !holderStack.isEmpty();
    }

    public TopBarHolder getTopBarHolder() {
        return holder;
    }

    /**
     * Theme 0 gives a light background with dark text, and any other theme gives the reverse. Item
     * buttons are re-inflated from scratch each time, so view-only changes such as enabled state
     * or visibility are lost.
     */
    public void refresh() {
        int light = getResources().getColor(R.color.top_bar_light);
        int dark = getResources().getColor(R.color.top_bar_dark);
        int backgroundColor = holder.theme == 0 ? light : dark;
        int foregroundColor = holder.theme == 0 ? dark : light;

        rootView.setBackgroundColor(backgroundColor);
        searchField.setTextColor(foregroundColor);
        titleView.setTextColor(foregroundColor);
        subtitleView.setTextColor(foregroundColor);
        leftButton.setTextColor(foregroundColor);
        rightButton.setTextColor(foregroundColor);

        LinearLayout leftItemsContainer = rootView.findViewById(R.id.left_bar_items_container);
        leftItemsContainer.removeAllViews();
        for (final TopBarButton button: holder.leftButtons) {
            leftItemsContainer.addView(button.inflate(getContext(), this, 0));
            button.bind(getContext(), holder.theme);
        }

        LinearLayout rightItemsContainer = rootView.findViewById(R.id.right_bar_items_container);
        rightItemsContainer.removeAllViews();
        for (TopBarButton button: holder.rightButtons) {
            rightItemsContainer.addView(button.inflate(getContext(), this, 1));
            button.bind(getContext(), holder.theme);
        }

        searchField.setVisibility(holder.textWatcher==null ? GONE : VISIBLE);

        // The old watcher is removed before the hint text is set and the new one is added after,
        // so neither is notified of the hint and only one is registered at a time.
        if (attachedWatcher != null) {
            searchField.removeTextChangedListener(attachedWatcher);
            attachedWatcher = null;
        }
        if (holder.textWatcher != null) {
            searchField.setText(holder.searchHint);
            searchField.addTextChangedListener(holder.textWatcher);
            attachedWatcher = holder.textWatcher;
        }

        titleSpinner.setVisibility(GONE);
        leftSeparator.setVisibility(showLeftSeparator ? VISIBLE : GONE);
        rightSeparator.setVisibility(showRightSeparator ? VISIBLE : GONE);

        setTextOrHide(titleView, holder.title);
        setTextOrHide(subtitleView, holder.subtitle);

        leftButton.setOnClickListener(holder.leftClickListener);
        setTextOrHide(leftButton, holder.leftButtonText);

        rightButton.setOnClickListener(holder.rightClickListener);
        setTextOrHide(rightButton, holder.rightButtonText);
    }

    /**
     * Does nothing without history. A restored holder that is a search without a hint is skipped
     * when another holder lies below it. Example: with stack [A, S] and current B, goBack calls
     * B's onLeave, pops S, skips it and shows A; S's onLeave is not called.
     */
    public void goBack() {
        if (!holderStack.isEmpty()) {
            if (holder.onLeave != null)
                holder.onLeave.call();
            holder = holderStack.pop();
            if (holder.isSearchWithoutHint() && !holderStack.isEmpty())
                holder = holderStack.pop();
            refresh();
        }
    }

    /**
     * A null holder is ignored. The outgoing holder's onLeave runs before that holder is pushed,
     * so onLeave is called on every push as well as on goBack.
     */
    public void pushHolder(TopBarHolder holder) {
        if (holder != null) {
            if (this.holder.onLeave != null)
                this.holder.onLeave.call();
            holderStack.push(this.holder);
            this.holder = holder;
            refresh();
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), searchField);
    }

    public void setLeftItemsEnabled(boolean enabled, Integer... indexes) {
        this.holder.setLeftButtonsEnabled(enabled, indexes);
    }

    public void setRightItemsEnabled(boolean enabled, Integer... indexes) {
        this.holder.setRightButtonsEnabled(enabled, indexes);
    }

    /**
     * Builds a selection-mode holder. Item 0 on the left gets the theme's delete icon and item 0
     * on the right its done icon. The title is hidden, and the text buttons read select all and
     * clear selection. The holder is pushed, so goBack restores the previous bar.
     */
    public void pushNavigation(int theme, OnClickListener leftItemClickListener,
                               OnClickListener leftButtonClickListener,
                               OnClickListener rightButtonClickListener,
                               OnClickListener rightItemClickListener) {
        TopBarHolder withBackButton = new TopBarHolder();
        withBackButton.theme = theme;

        withBackButton.leftButtons.get(0).text = null;
        withBackButton.leftButtons.get(0).startIcon = getResources().getDrawable(pickLeftIcon(theme));
        withBackButton.leftButtons.get(0).clickListener = leftItemClickListener;


        withBackButton.title = null;

        withBackButton.leftButtonText = getContext().getString(R.string.top_bar_select_all);
        withBackButton.leftClickListener = leftButtonClickListener;

        withBackButton.rightButtonText = getContext().getString(R.string.top_bar_clear_selection);
        withBackButton.rightClickListener = rightButtonClickListener;

        withBackButton.rightButtons.get(0).text = null;
        withBackButton.rightButtons.get(0).startIcon = getResources().getDrawable(pickRightIcon(theme));
        withBackButton.rightButtons.get(0).clickListener = rightItemClickListener;

        pushHolder(withBackButton);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the first item of each side follows, through its container, which exists once
        // refresh has inflated it.
        super.setClickable(clickable);
        if (!this.holder.leftButtons.isEmpty())
            this.holder.leftButtons.get(0).container.setClickable(clickable);

        if (!this.holder.rightButtons.isEmpty())
            this.holder.rightButtons.get(0).container.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Applies to the first item on the left and the last item on the right.
        super.setEnabled(enabled);
        setLeftButtonEnabled(enabled);
        setRightButtonEnabled(enabled);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        setLeftItemsEnabled(enabled, 0);
    }

    /**
     * Stores the listener on the item so the next refresh binds it again, and also sets it on the
     * current view so it takes effect at once.
     */
    public void setLeftButtonOnClickListener(OnClickListener listener) {
        this.holder.leftButtons.get(0).clickListener = listener;
        this.holder.leftButtons.get(0).container.setOnClickListener(listener);
    }

    /**
     * Changes the current views only. The next refresh re-inflates the item, and bind restores
     * visibility from its text and icon.
     */
    public void setLeftButtonVisibility(int visibility) {
        holder.leftButtons.get(0).startIconView.setVisibility(visibility);
        holder.leftButtons.get(0).label.setVisibility(visibility);
        holder.leftButtons.get(0).container.setVisibility(visibility);
    }

    public void setRightButtonEnabled(boolean enabled) {
        // Targets the last right item, while the left variant targets the first. A holder without
        // right items has none to change.
        if (!holder.rightButtons.isEmpty())
            setRightItemsEnabled(enabled, holder.rightButtons.size()-1);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        this.holder.rightButtons.get(0).clickListener = listener;
        this.holder.rightButtons.get(0).container.setOnClickListener(listener);
    }

    public void setRightButtonVisibility(int visibility) {
        holder.rightButtons.get(0).startIconView.setVisibility(visibility);
        holder.rightButtons.get(0).label.setVisibility(visibility);
        holder.rightButtons.get(0).container.setVisibility(visibility);
    }

    /**
     * Updates the holder as well as the view, so a later refresh keeps the new title.
     */
    public void setTitle(String title) {
        holder.title = title;
        setTextOrHide(titleView, title);
    }

    /**
     * Replaces the current holder without pushing it to history and without calling onLeave.
     */
    public void setTopBarHolder(TopBarHolder holder) {
        this.holder = holder;
        refresh();
    }
}
