/*
 * Binds three views of an InviteAwardActivity into its package-visible fields by id, casting each
 * one to its widget type; reset sets the same three fields back to null.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InviteAwardActivity$$ViewInjector<T extends com.talrivel.yuxinyun.InviteAwardActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the field if an id is not found in source, so the
   * layout must hold all three views.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = (LinearLayout) finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.backLayout = null;
    target.titleText = null;
    target.listView = null;
  }
}
