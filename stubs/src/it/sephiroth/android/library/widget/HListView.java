/* Stand-in for it.sephiroth.android.library.widget.HListView (see AdapterView). */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
