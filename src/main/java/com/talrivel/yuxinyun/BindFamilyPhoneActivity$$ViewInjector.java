/*
 * Binds the five views of BindFamilyPhoneActivity by id. inject looks up each one in source
 * through the finder, casts it to the field's widget type and stores it in target. reset nulls
 * those same five fields.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class BindFamilyPhoneActivity$$ViewInjector<T extends com.talrivel.yuxinyun.BindFamilyPhoneActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // The single view variable is reused for each lookup. Each description string names the target
    // field for the finder's messages.
    View view = (View)finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = ((ImageView)finder.castView(view, R.id.back_layout, "field 'backLayout'"));
    view = (View)finder.findRequiredView(source, R.id.text_confirm, "field 'textConfirm'");
    target.textConfirm = ((Button)finder.castView(view, R.id.text_confirm, "field 'textConfirm'"));
    view = (View)finder.findRequiredView(source, R.id.edit_family_phone, "field 'editFamilyPhone'");
    target.editFamilyPhone = ((EditText)finder.castView(view, R.id.edit_family_phone, "field 'editFamilyPhone'"));
    view = (View)finder.findRequiredView(source, R.id.edit_family_code, "field 'editFamilyCode'");
    target.editFamilyCode = ((EditText)finder.castView(view, R.id.edit_family_code, "field 'editFamilyCode'"));
    view = (View)finder.findRequiredView(source, R.id.getCode, "field 'getCode'");
    target.getCode = ((Button)finder.castView(view, R.id.getCode, "field 'getCode'"));
  }

  @Override
  public void reset(T target)
  {
    // reset clears exactly the fields inject set.
    target.backLayout = null;
    target.textConfirm = null;
    target.editFamilyPhone = null;
    target.editFamilyCode = null;
    target.getCode = null;
  }
}
