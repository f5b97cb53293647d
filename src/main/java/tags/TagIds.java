package tags;

import br.com.cylerel.vistorias.R;

/**
 * Keys of the view tags the lists use.
 */
public final class TagIds {
    public static final int viewHolderKey = R.id.view_holder_key;
}
