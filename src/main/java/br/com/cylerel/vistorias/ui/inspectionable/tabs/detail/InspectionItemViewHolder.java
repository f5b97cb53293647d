/*
 * Shows one Detail as a list row: its label, or a placeholder in a disabled colour when the label
 * is null or empty, its value, and an icon for its validation status. bind stores the row's
 * position, which taps and long presses pass to a ViewHolderActionListener. For an unverified
 * detail with the check action enabled, the action button slides the value sideways and
 * AnimationEndListener then reports the position to the SwipeEndListener. When the validation
 * result has messages, tapping the messages view opens a ValidationDialog with them.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.validation.ValidationStatus;

import app.core.AppLogger;

import app.inspection.Detail;

import app.dialog.ValidationDialog;

public class InspectionItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    /**
     * Kept from the layout so bind can restore the normal colour on a recycled row that earlier
     * showed the disabled placeholder.
     */
    private final ColorStateList defaultTitleColors;
    private final TextView subtitleView;
    private final ImageView statusIcon;
    private final View actionView;
    private ViewHolderActionListener listener;
    /**
     * -1 until bind runs; listeners receive whatever value is stored here.
     */
    private int position = -1;
    private SwipeEndListener swipeListener;
    View messagesView;
    CheckBox checkBox;

    public InspectionItemViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this::onItemClick);
        itemView.setOnLongClickListener(this::onItemLongClick);

        subtitleView = itemView.findViewById(R.id.subtitle);
        titleView = itemView.findViewById(R.id.title);
        defaultTitleColors = titleView.getTextColors();
        statusIcon = itemView.findViewById(R.id.status_icon);
        messagesView = itemView.findViewById(R.id.check_action);
        actionView = itemView.findViewById(R.id.action_button);
        checkBox = itemView.findViewById(R.id.check_box_action);
    }

    static int getPosition(InspectionItemViewHolder holder) {
        return holder.position;
    }

    static SwipeEndListener getSwipeListener(InspectionItemViewHolder holder) {
        return holder.swipeListener;
    }

    public interface ViewHolderActionListener {
        void onItemClick(int position);
        boolean onItemLongClick(int selectionPosition);
    }

    public interface SwipeEndListener {
        void onSwipeEnd(int position);
    }

    private void slideOutAction(View v) {
        // INVISIBLE, unlike GONE, leaves the button's layout space in place.
        actionView.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionView.getLayoutParams();

        // Moves the value right by the button width plus its right margin over 250 ms; e.g. width
        // 48 and margin 8 slide it 56 px.
        subtitleView.animate()
                .translationXBy(actionView.getWidth() + params.rightMargin)
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimationEndListener(this))
                .start();
    }

    private static void onDialogShow(ValidationDialog popupFragment, DialogInterface dialog) {
        // Runs once the dialog is showing, then lets it place itself again.
        popupFragment.reposition();
    }

    private void showMessagesDialog(Activity activity, Detail detail, View v) {
        try {
            ValidationDialog popupFragment = new ValidationDialog(
                    activity,
                    statusIcon,
                    detail.getValidationResult().getFlatMessage()
            );

            popupFragment.setOnShowListener(dialog -> onDialogShow(popupFragment, dialog));
            popupFragment.show();
        } catch (Exception e) {
            AppLogger.logNonFatal(e);
        }
    }

    private void onItemClick(View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    private boolean onItemLongClick(View v) {
        // Returns false without a listener, leaving the long press unconsumed.
        return listener != null && listener.onItemLongClick(position);
    }

    /**
     * Unwraps nested ContextWrapper layers until an Activity is found; returns null for a null
     * context or a chain without one.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public void bind(Detail detail, boolean showCheckAction, int position) {
        this.position = position;

        if (detail.getLabel() == null || detail.getLabel().isEmpty()) {
            titleView.setText(itemView.getContext().getString(R.string.unknown));
            titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.disabled));
        } else {
            titleView.setText(detail.getLabel());
            titleView.setTextColor(defaultTitleColors);
        }

        subtitleView.setText(detail.getValue());
        // Resets the slide left by the animation on a recycled row.
        subtitleView.setTranslationX(0);

        ValidationStatus validationStatus = detail.getValidationResult().getStatus();
        statusIcon.setImageDrawable(validationStatus.getIcon(itemView.getContext(), true));

        // The action button appears only for unverified details when the caller enables it;
        // otherwise it is removed from layout and its click handler dropped.
        if (showCheckAction && validationStatus == ValidationStatus.UNVERIFIED) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(this::slideOutAction);
        } else {
            actionView.setOnClickListener(null);
            actionView.setVisibility(View.GONE);
        }

        if (!detail.getValidationResult().getMessages().isEmpty()) {
            Activity activity = findActivity(statusIcon.getContext());

            if (activity != null) {
                messagesView.setOnClickListener(v -> showMessagesDialog(activity, detail, v));
            }
        } else {
            // Clears the handler a recycled row may still hold from an earlier detail with
            // messages.
            messagesView.setOnClickListener(null);
        }
    }

    public void setListener(ViewHolderActionListener listener) {
        this.listener = listener;
    }

    public void setSwipeListener(SwipeEndListener swipeEndListener) {
        this.swipeListener = swipeEndListener;
    }
}
