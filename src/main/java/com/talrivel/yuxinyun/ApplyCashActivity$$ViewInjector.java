/*
 * Binds the cash-application screen's widgets to ApplyCashActivity's package-private fields, and
 * clears them again. inject looks up each id under the given source through the Finder and casts
 * the view to the field's type. reset nulls the same seven fields, so the target holds no view
 * references afterwards.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ApplyCashActivity$$ViewInjector<T extends ApplyCashActivity> implements ButterKnife.Injector<T> {

  /**
   * Each pair of lines is one binding: findRequiredView fetches the view and castView assigns it.
   * The quoted field description appears only in the error raised when the id is missing or the
   * view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit'");
    target.buttonSubmit = finder.castView(view, R.id.button_submit, "field 'buttonSubmit'");
    view = finder.findRequiredView(source, R.id.edit_applay_name, "field 'editApplayName'");
    target.editApplayName = finder.castView(view, R.id.edit_applay_name, "field 'editApplayName'");
    view = finder.findRequiredView(source, R.id.edit_applay_phone, "field 'editApplayPhone'");
    target.editApplayPhone = finder.castView(view, R.id.edit_applay_phone, "field 'editApplayPhone'");
    view = finder.findRequiredView(source, R.id.edit_applay_card, "field 'editApplayCard'");
    target.editApplayCard = finder.castView(view, R.id.edit_applay_card, "field 'editApplayCard'");
    view = finder.findRequiredView(source, R.id.edit_applay_cash_num, "field 'editApplayCashNum'");
    target.editApplayCashNum = finder.castView(view, R.id.edit_applay_cash_num, "field 'editApplayCashNum'");
    view = finder.findRequiredView(source, R.id.text_applay_max, "field 'textApplayMax'");
    target.textApplayMax = finder.castView(view, R.id.text_applay_max, "field 'textApplayMax'");
  }

  /**
   * Must list the same fields that inject assigns. A field bound there but not cleared here keeps
   * its view after reset.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.buttonSubmit = null;
    target.editApplayName = null;
    target.editApplayPhone = null;
    target.editApplayCard = null;
    target.editApplayCashNum = null;
    target.textApplayMax = null;
  }
}
