package app.list;

/**
 * A row holder that a SectionedAdapter's item list creates for its section headers.
 */
public interface ViewHolder extends ListItemHolder {
}
