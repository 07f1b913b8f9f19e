/*
 * Stand-in for the baoyz SwipeMenuListView library, which the registry does not serve: only the members this app
 * calls. A swipe menu is the ordered list of items shown beside one row.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Package-private in this stub; the library's getMenuItems is public.
     */
    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
