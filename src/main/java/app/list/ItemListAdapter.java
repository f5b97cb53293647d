/*
 * An ArrayAdapter over ListItem rows, with an optional header view at position 0 and an optional
 * footer view at the last position. getView maps an adapter position to an item index by skipping
 * the header, then inflates or reuses a row, stores its holder in a view tag and lets the item
 * bind itself with an ItemPosition. The column count and last index passed to ItemPosition let
 * items style the first, last, row-end and last-row cells. The item list is the same list passed
 * to the superclass, and insert and remove change it directly.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.Collection;
import java.util.List;

import tags.TagIds;

public class ItemListAdapter extends ArrayAdapter<ListItem>
{
    private final int layoutResId;

    /**
     * The same list object given to the superclass constructor, so both adapters see every change.
     */
    protected final List<ListItem> items;
    protected final Context context;

    private Class<?> viewHolderClass;

    /**
     * The default of one column makes every item its own row.
     */
    private int columns=1;

    private View headerView;
    private View footerView;

    public ItemListAdapter(Context context,List<ListItem> items,int layoutResId)
    {
        super(context,layoutResId,items);
        this.layoutResId=layoutResId;
        this.context=context;
        this.items=items;
    }

    private int getHeaderCount()
    {
        return headerView==null? 0:1;
    }

    private View getItemView(int position,View convertView,ViewGroup parent)
    {
        View view;
        ListItemHolder holder;
        ListItem item=items.get(position);

        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(layoutResId,parent,false);
            // A fresh row view gets its holder from the item, keyed so that a recycled view
            // returns the same holder.
            holder=item.createHolder(view);
            view.setTag(TagIds.viewHolderKey,holder);
        }
        else
        {
            view=convertView;
            holder=(ListItemHolder)view.getTag(TagIds.viewHolderKey);
        }

        // The index has the header count added back, so ItemPosition works in adapter positions;
        // with a header, item 0 is position 1.
        item.bindItem(getContext(),holder,new ItemPosition(position+getHeaderCount(),columns,getHeaderCount(),getLastIndex()));

        return view;
    }

    /**
     * This is the adapter position of the last item: five items with no header give 4, and with a
     * header give 5, since the header is at 0.
     */
    private int getLastIndex()
    {
        int size=items.size();

        if(headerView==null) size--;

        return size;
    }

    public void insertItem(int position,ListItem listItem)
    {
        items.add(position,listItem);
    }

    @Override
    public void addAll(Collection<? extends ListItem> collection)
    {
        // Appends to the backing list directly instead of going through ArrayAdapter.
        items.addAll(collection);
    }

    public void removeItem(int position)
    {
        items.remove(position);
    }

    public void setColumns(int columns)
    {
        // AUTO_FIT is ignored, keeping the earlier column count, since ItemPosition needs a
        // concrete number.
        if(columns!=GridView.AUTO_FIT)
        {
            this.columns=columns;
        }
    }

    public void setViewHolderClass(Class<?> viewHolderClass)
    {
        this.viewHolderClass=viewHolderClass;
    }

    /**
     * Counts items plus one each for a header and a footer when present.
     */
    @Override
    public int getCount()
    {
        int count=items.size();

        if(headerView!=null) count++;
        if(footerView!=null) count++;

        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(headerView!=null && position==0)
        {
            // The view types are 2 for the header, 1 for the footer and 0 for items, matching the
            // count of 3 below.
            return 2;
        }
        else if(footerView!=null && position==getCount()-1)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        // header - index 0
        if(headerView!=null && position==0)
        {
            return headerView;
        }
        else if(footerView!=null && position==getCount()-1)
        {
            return footerView;
        }
        else
        {
            int index=position;

            // skip the header when mapping to the item index
            if(headerView!=null)
            {
                index--;
            }

            View view=getItemView(index,convertView,parent);

            return view;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }
}
