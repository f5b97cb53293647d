/*
 * Base cursor adapter whose row views and drop-down row views come from inflating a layout
 * resource given at construction. Subclasses still fill each view from the cursor.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class LayoutCursorAdapter extends CursorAdapter {
	private int itemLayoutId;
	private int dropDownLayoutId;
	private LayoutInflater inflater;

	@Deprecated
	public LayoutCursorAdapter(Context context, int itemLayoutId, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.itemLayoutId = itemLayoutId;
		// Drop-down rows get the item layout too, so both kinds of row look the same unless this
		// field is changed.
		this.dropDownLayoutId = itemLayoutId;
		this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false for attachToRoot lets the parent's LayoutParams apply while leaving it to
		// the list to attach the returned view.
		return inflater.inflate(itemLayoutId, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(dropDownLayoutId, parent, false);
	}

}
