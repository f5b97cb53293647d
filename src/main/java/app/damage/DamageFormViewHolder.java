/*
 * A RecyclerView row that edits one damage record: free text, a numeric value, a checked switch
 * and a set of tags. bind reads the record from a Listener, fills the views, attaches change
 * watchers and sets whether the row is editable. Each user change ends in publish, which reads all
 * four views into a new Data and passes it to the listener. Text edits are debounced on the main
 * looper, while value, switch and tag changes publish at once. unbind clears the listener and
 * detaches the watchers that bind attached, so bind and unbind calls are paired.
 */
package app.damage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.drawable.DrawableCompat;
import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.common.tags.TagGroup;
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences;
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.adapter.DamageDetailsAdapter;
import br.com.cylerel.vistorias.util.ColorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DamageFormViewHolder extends RecyclerView.ViewHolder
{
    /**
     * One row's values; boxed fields let value be null, which bind shows as an empty field.
     */
    public static class Data
    {
        public String text;
        public Double value;
        public Boolean checked;
        public String[] tags;
    }

    /**
     * Supplies the row's starting Data on bind and receives every snapshot publish builds.
     */
    public interface Listener
    {
        Data getData();
        void onDataChanged(Data data);
    }

    /**
     * The main looper runs the debounced publish on the UI thread, where the views can be read.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    private Runnable updateTask=this::publish;

    private TextWatcher textWatcher=new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s,int start,int count,int after) {}
        public void onTextChanged(CharSequence s,int start,int before,int count) {}

        @Override
        public void afterTextChanged(Editable s)
        {
            // debounce publishing while typing
            handler.removeCallbacks(updateTask);
            // Each keystroke re-arms the timer, so typing three letters 200 ms apart publishes
            // once, 500 ms after the last one.
            handler.postDelayed(updateTask,500);
        }
    };

    /**
     * The numeric field publishes on every change with no delay, unlike the free-text field.
     */
    private TextWatcher labelWatcher=
            new TextWatcher()
            {
                public void beforeTextChanged(CharSequence s,int start,int count,int after) {}
                public void onTextChanged(CharSequence s,int start,int before,int count) {}

                @Override
                public void afterTextChanged(Editable s)
                {
                    publish();
                }
            };

    private CompoundButton.OnCheckedChangeListener switchListener=(buttonView,isChecked)->onSwitchChanged(buttonView,isChecked);

    private TagGroup.OnTagChangeListener tagListener=new TagGroup.OnTagChangeListener()
    {
        @Override
        public void onTagAdded(TagGroup group,String tag) { publish(); }

        @Override
        public void onTagRemoved(TagGroup group,String tag) { publish(); }
    };

    private EditText editText;
    private LabeledEditText labeledEditText;
    private SwitchCompat switchView;
    private TagGroup tagGroup;

    private View editorContainer;
    private View extraView;
    private View detailsView;

    private Listener listener;
    private KeyListener keyListener;

    public DamageFormViewHolder(Context context,View itemView)
    {
        super(itemView);

        editText=itemView.findViewById(R.id.edit_text);
        labeledEditText=itemView.findViewById(R.id.labeled_edit_text);
        switchView=itemView.findViewById(R.id.switch_view);
        tagGroup=itemView.findViewById(R.id.tag_group);

        // The checked colour follows the current inspection colour, and the unchecked colour is a
        // fixed resource.
        int suggestColor=InspectionPreferences.getCurrentColor(context);

        int thumbColor=context.getResources().getColor(R.color.damage_item_unchecked);
        int[] thumb={thumbColor,suggestColor};
        // Tracks use brightened versions of the same two colours, so each track is lighter than
        // its thumb.
        int[] trackColor={ColorUtil.brightenColor(thumbColor),ColorUtil.brightenColor(suggestColor)};

        // The negated attribute matches the unchecked state, pairing index 0 of each colour array
        // with unchecked and index 1 with checked.
        int[][] state={{-android.R.attr.state_checked},{android.R.attr.state_checked}};

        Drawable wrap=DrawableCompat.wrap(switchView.getThumbDrawable());
        DrawableCompat.setTintList(wrap,new ColorStateList(state,thumb));

        wrap=DrawableCompat.wrap(switchView.getTrackDrawable());
        DrawableCompat.setTintList(wrap,new ColorStateList(state,trackColor));

        tagGroup.setDefaultColor(suggestColor);

        editorContainer=itemView.findViewById(R.id.editor_container);
        extraView=itemView.findViewById(R.id.edit_icon_area);
        detailsView=itemView.findViewById(R.id.damage_item_details_icon);

        // The editor's original key listener is kept so that bind can restore typing after a
        // read-only bind has set it to null.
        keyListener=editText.getKeyListener();

        editText.setOnTouchListener(DamageFormViewHolder::onEditTouch);
    }

    private void onTagButtonClick(DamageDetailsAdapter.OnViewExpandListener listener,View view)
    {
        List<View> target=new ArrayList<>();
        // The expand listener gets both the clicked button and the tag group.
        target.add(view);
        target.add(tagGroup);
        listener.onViewExpand(target);
    }

    private static boolean onEditTouch(View view,MotionEvent event)
    {
        // keep the scrolling parent from stealing the touch while editing
        view.getParent().getParent().requestDisallowInterceptTouchEvent(true);

        switch(event.getAction()&MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                // Releasing on ACTION_UP gives scrolling back to the parent, and returning false
                // still lets the EditText handle the touch.
                view.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return false;
    }

    private void onSwitchChanged(CompoundButton buttonView,boolean isChecked)
    {
        publish();
    }

    public void bind(boolean editable,boolean tagButtons,boolean showDetails,Listener listener,DamageDetailsAdapter.OnViewExpandListener viewExpandListener)
    {
        this.listener=listener;

        Data data=listener.getData();

        // The views are filled before the watchers are added, so loading the record does not
        // publish it back; checked is unboxed here and must not be null.
        editText.setText(data.text);
        // Values are shown with two decimals, for example 3.5 becomes "3.50".
        labeledEditText.setText(data.value==null? null:new DecimalFormat("0.00").format(data.value));
        switchView.setChecked(data.checked);

        editText.addTextChangedListener(textWatcher);
        labeledEditText.addWatcher(labelWatcher);
        switchView.setOnCheckedChangeListener(switchListener);

        // Button mode is set only for editable rows that also want tag buttons; any other row, also
        // on a recycled holder, gets plain read-only labels.
        if(editable && tagButtons)
        {
            tagGroup.setMode(TagGroup.TagMode.BUTTON);
            tagGroup.setEditable(true);
        }
        else
        {
            tagGroup.setMode(TagGroup.TagMode.LABEL);
            tagGroup.setEditable(false);
        }

        tagGroup.setOnTagChangeListener(tagListener);
        tagGroup.setTags(data.tags);

        tagGroup.setOnTagButtonClickListener(view -> onTagButtonClick(viewExpandListener,view));

        // A read-only row hides the editor container, and a null key listener with a hidden cursor
        // stops typing in the text field.
        if(editable)
        {
            editorContainer.setVisibility(View.VISIBLE);
            editText.setKeyListener(keyListener);
            editText.setCursorVisible(true);
        }
        else
        {
            editorContainer.setVisibility(View.GONE);
            editText.setKeyListener(null);
            editText.setCursorVisible(false);
        }

        labeledEditText.getEditText().setEnabled(editable);
        switchView.setEnabled(editable);

        extraView.setVisibility(editable? View.VISIBLE:View.GONE);
        detailsView.setVisibility(showDetails? View.VISIBLE:View.GONE);
    }

    public void publish()
    {
        // Cancelling the pending debounced task keeps one edit from being published twice, once
        // now and once after the delay.
        handler.removeCallbacks(updateTask);

        // A new Data is built on every call; listeners never receive a shared instance.
        Data data=new Data();
        data.text=editText.getText().toString();
        data.value=labeledEditText.getDoubleValue();
        data.checked=switchView.isChecked();
        data.tags=tagGroup.getTags();

        // After unbind the listener is null, so late tag changes or a queued task build a snapshot
        // that goes nowhere.
        if(listener!=null)
        {
            listener.onDataChanged(data);
        }
    }

    /**
     * The tag listener stays attached, but its publish calls reach no one while the listener is
     * null.
     */
    public void unbind()
    {
        listener=null;

        editText.removeTextChangedListener(textWatcher);
        labeledEditText.removeWatcher(labelWatcher);
        switchView.setOnCheckedChangeListener(null);
    }
}
