/*
 * Holds one fixed drawable resource id as a constant.
 */
package app.ids;

public final class DrawableIds
{
    public static final int drawableId=2130903478;
}
