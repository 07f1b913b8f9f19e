/*
 * Binds seven views from the activity's layout into its package-private fields by resource id, and
 * clears them again. inject looks up each id with findRequiredView, whose quoted string names the
 * field in the error raised when the id is missing, then castView converts the view to the field's
 * declared type. reset sets the same seven fields back to null.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The type bound accepts BindingPhoneEmailActivity or any subclass, so one injector serves both;
 * ButterKnife.inject(this) in the activity's onCreate is what reaches it.
 */
public class BindingPhoneEmailActivity$$ViewInjector<T extends BindingPhoneEmailActivity>
    implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for the ids (here the activity itself), and target receives the
   * views; each field is assigned only after its view is found, so a missing id stops injection
   * before later fields are set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.inputEdit, "field 'inputEdit'");
    target.inputEdit = finder.castView(view, R.id.inputEdit, "field 'inputEdit'");
    view = finder.findRequiredView(source, R.id.getCode, "field 'getCode'");
    target.getCode = finder.castView(view, R.id.getCode, "field 'getCode'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.code_edit, "field 'codeEdit'");
    target.codeEdit = finder.castView(view, R.id.code_edit, "field 'codeEdit'");
  }

  /**
   * Nulls exactly the fields inject assigned, so the target no longer holds references to the
   * views.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.titleText = null;
    target.inputEdit = null;
    target.getCode = null;
    target.textView = null;
    target.confirm = null;
    target.codeEdit = null;
  }
}
