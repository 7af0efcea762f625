/* Stand-in for it.sephiroth.android.library.widget.AbsHListView (see AdapterView). */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Extends LinearLayout's params here; the library's extend ViewGroup.LayoutParams.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
