/*
 * Stand-in for the baoyz SwipeMenuListView library, which the registry does not serve: only the members this app
 * calls. The list view asks its creator to fill a row's menu each time the row is swiped open.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
