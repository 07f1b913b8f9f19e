/*
 * Stand-in for hongyang's (zhy) FlowLayout library, which the registry does not serve: only the members this app
 * calls. Supplies a TagFlowLayout with one view per item; setSelected is asked for each item when the adapter is set
 * and says whether that tag starts selected; setSelectedList selects tags by position.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Asked for each item when the adapter is set: true if that tag starts selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }

    public void setSelectedList(int... pos) {
        selected.clear();
        for (int p : pos) {
            selected.add(p);
        }
        if (layout != null) {
            layout.showSelected();
        }
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
