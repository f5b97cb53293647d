/*
 * Shows a small popup just below an anchor view, with two buttons whose taps go to optional
 * listeners. newInstance turns the anchor's place into window offsets and stores them as
 * arguments. onCreateView reads them back, or reads the saved state after recreation, then styles
 * the dialog window and pins it at those offsets. onSaveInstanceState writes the offsets under the
 * same keys, so restorePosition can read either bundle. The listeners live only in fields and are
 * not saved, so after recreation they are null until set again.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import br.com.cylerel.vistorias.R;

import app.storage.BitmapUtils;

public class AnchoredPopupFragment extends DialogFragment {
    private int xOffset, yOffset;
    private View.OnClickListener firstActionListener;
    private View.OnClickListener secondActionListener;

    /**
     * Expects a bundle carrying both keys; a missing key reads as 0, placing the popup at the
     * top-left edge.
     */
    private void restorePosition(Bundle savedInstanceState) {
        xOffset = savedInstanceState.getInt("xPosition");
        yOffset = savedInstanceState.getInt("yPosition");
    }

    private void onDismissFirst(View v) {
        getDialog().hide();
    }

    private void onDismissSecond(View v) {
        getDialog().hide();
    }

    private void onFirstActionClick(View v) {
        // Taps are ignored until a listener is set.
        if (firstActionListener != null) {
            firstActionListener.onClick(v);
        }
    }

    private void onSecondActionClick(View v) {
        if (secondActionListener != null) {
            secondActionListener.onClick(v);
        }
    }

    public static AnchoredPopupFragment newInstance(Activity activity, View anchor) {
        int[] coords = new int[2];
        // Fills coords with the anchor's left and top in window coordinates.
        anchor.getLocationInWindow(coords);

        // Horizontal offset is the anchor's centre minus 40 dp in pixels; e.g. left 100, width 60
        // and a 40 dp conversion of 80 give round(100 + 30 - 80) = 50.
        int xPos = Math.round(coords[0] + anchor.getWidth() / 2f - BitmapUtils.dpToPx(activity.getBaseContext(), 40f));
        // Vertical offset is the anchor's bottom edge less the status bar height; e.g. top 300,
        // height 50 and status bar 60 give 290.
        int yPos = coords[1] - BitmapUtils.getStatusBarHeight(activity) + anchor.getHeight();

        AnchoredPopupFragment fragment = new AnchoredPopupFragment();

        Bundle data = new Bundle();
        data.putInt("xPosition", xPos);
        data.putInt("yPosition", yPos);
        fragment.setArguments(data);

        return fragment;
    }

    private void bindButtons(View v) {
        Button dismissButton = v.findViewById(R.id.dismiss_action);
        dismissButton.setOnClickListener(this::onDismissFirst);

        Button closeButton = v.findViewById(R.id.close_action);
        closeButton.setOnClickListener(this::onDismissSecond);

        dismissButton.setOnClickListener(this::onFirstActionClick);
        closeButton.setOnClickListener(this::onSecondActionClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();

            if (window != null) {
                window.setWindowAnimations(R.style.DialogAnimationSlideUp);
                // Removes the dimming behind the popup and makes the window background
                // transparent, so only the inflated layout is visible.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        View main = inflater.inflate(R.layout.view_popup, container);

        // A fresh fragment reads the offsets computed by newInstance; a recreated one reads those
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            restorePosition(getArguments());
        } else {
            restorePosition(savedInstanceState);
        }

        bindButtons(main);

        setCancelable(true);

        Window window = getDialog().getWindow();
        // Gravity START|TOP makes params.x and params.y offsets from the window's top-left corner
        // instead of from the centre.
        window.setGravity(Gravity.START | Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();
        params.y = yOffset;
        params.x = xOffset;
        getDialog().getWindow().setAttributes(params);
        return main;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("xPosition", xOffset);
        outState.putInt("yPosition", yOffset);

        super.onSaveInstanceState(outState);
    }

    public void setSecondActionListener(View.OnClickListener secondActionListener) {
        this.secondActionListener = secondActionListener;
    }

    public void setFirstActionListener(View.OnClickListener firstActionListener) {
        this.firstActionListener = firstActionListener;
    }
}
