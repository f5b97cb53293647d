/*
 * Holds the title text and status image of one list row, both looked up once from the view;
 * setChecked shows a check drawable when true and an oval when false.
 */
package br.com.cylerel.vistorias.model.inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

import app.list.ListItemHolder;

public final class StatusViewHolder implements ListItemHolder {

    public final TextView titleText;
    public ImageView statusImage;

    public StatusViewHolder(final View view) {
        titleText = (TextView) view.findViewById(R.id.text);
        statusImage = (ImageView) view.findViewById(R.id.check);
    }

    public void setChecked(final boolean checked) {
        int resource = checked ? R.drawable.ic_check : R.drawable.oval;
        statusImage.setImageResource(resource);
    }

}
