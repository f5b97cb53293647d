package app.list;

/**
 * The views of one row, kept in the row's tag so a recycled row skips its lookups.
 */
public interface ListItemHolder {
}
