/*
 * Flattens named sections into one list, with each section shown as a header row followed by the
 * rows of its own ItemListAdapter. Header rows come from the items adapter at the section's index,
 * so addSection adds to both collections in the same order, and the LinkedHashMap keeps that
 * order. Each lookup walks the sections and subtracts each section's size from the position until
 * the position falls inside one. For example, with section A of 2 rows and B of 3, positions 0 and
 * 3 are headers and position 5 is B's second row.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter
{
    public final Map<String,ItemListAdapter> sections=new LinkedHashMap<>();
    public final ItemListAdapter items;

    /**
     * When false, empty sections are skipped, with no header row.
     */
    private boolean showEmpty=true;

    public SectionedAdapter(Context context,int rowLayoutResourceId)
    {
        items=new ItemListAdapter(context,new ArrayList<>(),rowLayoutResourceId);
        items.setViewHolderClass(ViewHolder.class);
    }

    public void addSection(String category,ListItem section,ItemListAdapter adapter)
    {
        items.add(section);
        sections.put(category,adapter);
    }

    public void clearSections()
    {
        items.clear();
        sections.clear();
    }

    @Override
    public int getCount()
    {
        int total=0;
        for(BaseAdapter adapter : sections.values())
        {
            if(adapter.isEmpty() && !showEmpty) continue;

            // The extra 1 is the section's header row.
            total+=adapter.getCount()+1;
        }
        return total;
    }

    @Override
    public boolean isEnabled(int position)
    {
        int type=getItemViewType(position);
        // Header rows, view type 0, cannot be selected.
        return type!=0;
    }

    @Override
    public int getViewTypeCount()
    {
        // Starts with one view type for each header row in items, then adds each section's own
        // types.
        int total=items.getCount();
        for(BaseAdapter adapter : sections.values())
        {
            total+=adapter.getViewTypeCount();
        }

        return Math.max(1,total); // one section header view type per section
    }

    @Override
    public Object getItem(int position)
    {
        for(Object section : sections.keySet())
        {
            BaseAdapter adapter=sections.get(section);
            int size=adapter.getCount()+1;

            if(!adapter.isEmpty() || showEmpty)
            {
                // check if position inside this section
                if(position==0) return section;
                // The header takes slot 0, so row n of the section is at n+1.
                if(position<size) return adapter.getItem(position-1);
            }

            // otherwise jump into next section
            position-=size;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each section's row types are shifted past the types of the sections before it, so with
        // two sections of 3 types each, the first uses 1 to 3 and the second 4 to 6.
        int typeOffset=1; // view type 0 is the section header

        for(Object section : sections.keySet())
        {
            BaseAdapter adapter=sections.get(section);
            int size=adapter.getCount()+1;

            if(!adapter.isEmpty() || showEmpty)
            {
                // check if position inside this section
                if(position==0) return 0;
                if(position<size) return typeOffset+adapter.getItemViewType(position-1);

                // otherwise jump into next section
                position-=size;
            }

            typeOffset+=adapter.getViewTypeCount();
        }

        // A position past every section gives -1.
        return -1;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        // The section's index in order, which matches its header row in items.
        int typeIndex=0;

        for(Object section : sections.keySet())
        {
            ItemListAdapter adapter=sections.get(section);
            int size=adapter.getCount()+1;

            if(!adapter.isEmpty() || showEmpty)
            {
                // check if position inside this section
                if(position==0) return items.getView(typeIndex,convertView,parent);
                if(position<size) return adapter.getView(position-1,convertView,parent);

                // otherwise jump into next section
                position-=size;
            }

            typeIndex++;
        }

        return null;
    }
}
