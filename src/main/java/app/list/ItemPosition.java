/*
 * Works out where an adapter position sits in a grid. For example, with 3 columns and last index
 * 7, lim is 8 and positions 6 and 7 are on the last row.
 */
package app.list;

public class ItemPosition
{
    public boolean first;
    public boolean last;

    public boolean endOfRow;
    public boolean lastRow;

    public int position;

    public ItemPosition(int position,int columns,int header,int total)
    {
        this.position=position;

        first=position==header;
        last=position==total;

        endOfRow=(position%columns)==(columns-1);

        int columnsCount=(total+1)%columns;

        int lim=columnsCount==0?total:total+(columns-columnsCount);

        lastRow=position>lim-columns;
    }
}
