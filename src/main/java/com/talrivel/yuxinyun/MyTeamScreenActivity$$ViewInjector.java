/*
 * Connects the views of MyTeamScreenActivity's layout to its eleven annotated fields and sends
 * clicks from seven of them to its onViewClicked method. inject looks up each id in source, casts
 * the view to the field's type and stores it in the target. It attaches a debouncing click
 * listener right after each view that takes clicks. reset clears the same eleven fields. inject
 * needs the layout already set, as the activity does in onCreate before calling
 * ButterKnife.inject.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by the activity type, so the same injector fills the fields of that activity or of
 * any subclass. The fields must be reachable from this package for the direct assignments below to
 * compile.
 */
public class MyTeamScreenActivity$$ViewInjector<T extends com.talrivel.yuxinyun.MyTeamScreenActivity> implements ButterKnife.Injector<T> {

  /**
   * Each findRequiredView call fails with its quoted description when the id is missing from
   * source, so every id here must exist in the layout. castView likewise fails when the found view
   * is not of the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.texttitles, "field 'texttitles'");
    target.texttitles = finder.castView(view, R.id.texttitles, "field 'texttitles'");
    view = finder.findRequiredView(source, R.id.cancelDialog, "field 'cancelDialog' and method 'onViewClicked'");
    target.cancelDialog = finder.castView(view, R.id.cancelDialog, "field 'cancelDialog'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its re-enable post, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          // The clicked view is passed through, and onViewClicked chooses its action from that
          // view's id.
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_name, "field 'dialogName'");
    target.dialogName = finder.castView(view, R.id.dialog_name, "field 'dialogName'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName' and method 'onViewClicked'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_level, "field 'dialogLevel' and method 'onViewClicked'");
    target.dialogLevel = finder.castView(view, R.id.dialog_level, "field 'dialogLevel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_level, "field 'textLevel' and method 'onViewClicked'");
    target.textLevel = finder.castView(view, R.id.text_level, "field 'textLevel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_join_time, "field 'dialogJoinTime'");
    target.dialogJoinTime = finder.castView(view, R.id.dialog_join_time, "field 'dialogJoinTime'");
    view = finder.findRequiredView(source, R.id.text_enter_time_start, "field 'textEnterTimeStart' and method 'onViewClicked'");
    target.textEnterTimeStart = finder.castView(view, R.id.text_enter_time_start, "field 'textEnterTimeStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_enter_time_end, "field 'textEnterTimeEnd' and method 'onViewClicked'");
    target.textEnterTimeEnd = finder.castView(view, R.id.text_enter_time_end, "field 'textEnterTimeEnd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_search, "field 'dialogSearch' and method 'onViewClicked'");
    target.dialogSearch = finder.castView(view, R.id.dialog_search, "field 'dialogSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    // myTeamGroup gets no click listener; the activity uses it only as the container the date
    // picker is drawn into.
    view = finder.findRequiredView(source, R.id.my_team_group, "field 'myTeamGroup'");
    target.myTeamGroup = finder.castView(view, R.id.my_team_group, "field 'myTeamGroup'");
  }

  /**
   * Nulls the eleven fields filled by inject. Click listeners already set on the views stay in
   * place, so those views can still call onViewClicked while the fields are null.
   */
  @Override public void reset(T target) {
    target.texttitles = null;
    target.cancelDialog = null;
    target.dialogName = null;
    target.editName = null;
    target.dialogLevel = null;
    target.textLevel = null;
    target.dialogJoinTime = null;
    target.textEnterTimeStart = null;
    target.textEnterTimeEnd = null;
    target.dialogSearch = null;
    target.myTeamGroup = null;
  }
}
