/*
 * Models one item of the top bar. The caller fills in text, icons and click listener; inflate
 * builds the view for the left or right side and keeps references to its children; bind pushes the
 * stored values into those views. inflate must run before bind or the icon and visibility setters,
 * since they use the views it finds.
 */
package br.com.cylerel.vistorias.common.topbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

import app.storage.BitmapUtils;

public class TopBarButton {
    public View rootView;
    public String text;
    Drawable endIcon;
    Drawable startIcon;
    View.OnClickListener clickListener;
    private Context context;

    View container;
    TextView label;
    ImageView startIconView;
    ImageView endIconView;
    View divider;
    View spacer;

    /**
     * Any anchor other than 0 or 1 returns null and leaves the view fields untouched. Calling it
     * again replaces the views the button refers to.
     */
    public View inflate(Context context, ViewGroup parent, int anchor) {
        this.context = context;
        View container;
        // anchor 0 is the left side, 1 the right side
        if (anchor == 0)
            container = LayoutInflater.from(context).inflate(R.layout.top_bar_button_left, parent, false);
        else if (anchor == 1)
            container = LayoutInflater.from(context).inflate(R.layout.top_bar_button_right, parent, false);
        else
            return null;
        this.container = container.findViewById(R.id.container);
        this.label = container.findViewById(R.id.button_label);
        this.startIconView = container.findViewById(R.id.button_picture_left);
        this.endIconView = container.findViewById(R.id.button_picture_right);
        this.divider = container.findViewById(R.id.divider);
        this.spacer = container.findViewById(R.id.spacer_label);
        this.rootView = container;
        return container;
    }

    public void setEndIcon(Drawable drawable) {
        endIcon = drawable;
        endIconView.setImageDrawable(endIcon);
        if (endIcon == null) {
            endIconView.setVisibility(View.GONE);
        } else {
            endIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setStartIcon(Drawable drawable) {
        startIcon = drawable;
        startIconView.setImageDrawable(startIcon);
        if (startIcon == null) {
            startIconView.setVisibility(View.GONE);
        } else {
            startIconView.setVisibility(View.VISIBLE);
        }
        // The divider sits between icon and label, so it shows only when both a start icon and
        // text are set.
        if (text != null && startIcon != null)
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.GONE);
    }

    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    /**
     * Theme 0 uses the dark text colour and any other value the inverse one. A horizontal padding
     * of 16 dp, e.g. 32 px at density 2, is applied only when there is text. The icon setters are
     * rerun so their visibility and the divider follow the current text.
     */
    public void bind(Context context, int theme) {
        label.setText(text);
        label.setTextColor(context.getResources().getColor(theme==0 ? R.color.top_bar_dark : R.color.top_bar_button_text_inverse));
        if (text==null)
            label.setVisibility(View.GONE);
        else {
            label.setVisibility(View.VISIBLE);
            int padding = (int)(16 * context.getResources().getDisplayMetrics().density);
            container.setPadding(padding, 0, padding,0);
        }
        setStartIcon(startIcon);
        setEndIcon(endIcon);
        container.setOnClickListener(clickListener);
    }
}
