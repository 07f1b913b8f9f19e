/* Stand-in for the support library's SwipeRefreshLayout, which the registry does not serve: this app only extends it
 * (view/MSwipeRefreshLayout) and passes touch interception on, so a plain container is enough. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    /**
     * Only this constructor exists, unlike the library, which also has one taking just a Context.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
