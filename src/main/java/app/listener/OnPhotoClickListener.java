package app.listener;

import android.view.View;

import br.com.cylerel.vistorias.model.DamageItem;

/**
 * Told when a photo cell of a damage's photo grid is tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(DamageItem item, int position, View rootView);
}
