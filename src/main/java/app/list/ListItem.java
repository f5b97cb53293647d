/*
 * A list row that creates its own holder and binds itself. By default, binding forwards only the
 * first and last flags to bindView.
 */
package app.list;

import android.content.Context;
import android.view.View;

public abstract class ListItem implements Comparable<ListItem>
{
    public abstract ListItemHolder createHolder(View view);

    public void bindView(Context context,Object holder,boolean first,boolean last) {}

    public void bindItem(Context context,ListItemHolder holder,ItemPosition position)
    {
        bindView(context,holder,position.first,position.last);
    }

    @Override
    public int compareTo(ListItem item)
    {
        // Every item compares equal, so sorting leaves items in their existing order.
        return 0;
    }
}
