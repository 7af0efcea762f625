/*
 * Stand-in for it.sephiroth.android.library.widget.AdapterView (HListView library, served by no
 * registry reachable here): a horizontal row that shows one child per adapter item, reusing the
 * child at each position as the convertView, and reports taps to its OnItemClickListener. As a
 * list does, it makes and refreshes its rows in a step posted after a change, not inside
 * setAdapter or notifyDataSetChanged, and leaves each row unselected after getView.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public abstract class AdapterView<T extends Adapter> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private T adapter;
    private OnItemClickListener onItemClickListener;
    private final Runnable fill = new Runnable() {
        @Override
        public void run() {
            fill();
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void refresh() {
        removeCallbacks(fill);
        post(fill);
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
            child.setSelected(false);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AdapterView.this, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
