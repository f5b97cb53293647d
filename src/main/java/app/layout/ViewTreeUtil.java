/*
 * A static helper that detaches a global layout listener from a view tree observer.
 */
package app.layout;

import android.view.ViewTreeObserver;

public class ViewTreeUtil
{
    public static void removeLayoutListener(ViewTreeObserver observer,ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
