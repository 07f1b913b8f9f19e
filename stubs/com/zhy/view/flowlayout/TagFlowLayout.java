/*
 * Stand-in for hongyang's (zhy) FlowLayout library, which the registry does not serve: only the members this app
 * calls. A FlowLayout filled from a TagAdapter: setting the adapter replaces the children with the adapter's views,
 * marks the tags that start selected (View.setSelected, so state_selected drawables show them), and a tap on a tag
 * calls the OnTagClickListener with the tag's own view and position.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            fill(adapter);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private <T> void fill(TagAdapter<T> adapter) {
        adapter.attach(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            final View tag = adapter.getView(this, i, item);
            addView(tag);
            if (adapter.setSelected(i, item)) {
                adapter.getSelected().add(i);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap here only calls the listener; the zhy TagFlowLayout also toggles the
                    // tag's selection, within its max_select limit.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
        }
        showSelected();
    }

    void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(adapter.getSelected().contains(i));
        }
    }
}
