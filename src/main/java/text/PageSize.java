package text;

/**
 * Page dimensions in PDF points (1/72 inch).
 */
public final class PageSize
{
    /** The report page: 35-point side margins leave the 530-point content width the drawer lays out. */
    public static final PageSize DEFAULT = new PageSize(600f, 800f);

    public final float width;
    public final float height;

    public PageSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }
}
