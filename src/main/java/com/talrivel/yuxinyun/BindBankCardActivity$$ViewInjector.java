/*
 * Binds the eight views of the bank-card binding screen to the matching fields of a
 * BindBankCardActivity and clears them again. inject looks up each id in the given source through
 * the ButterKnife Finder and casts the view to its field's type, while reset sets the same eight
 * fields back to null.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Typed on the activity so that subclasses can reuse the same bindings, since it reaches the
 * fields directly, which are package-private there.
 */
public class BindBankCardActivity$$ViewInjector<T extends BindBankCardActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup, and each view is found and then cast before moving
        // on to the next id.
        View view;
        // The quoted field name is the description that the Finder puts in its error if the id is
        // missing or the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
        target.backLayout = (ImageView) finder.castView(view, R.id.back_layout, "field 'backLayout'");
        view = (View) finder.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit'");
        target.buttonSubmit = (Button) finder.castView(view, R.id.button_submit, "field 'buttonSubmit'");
        view = (View) finder.findRequiredView(source, R.id.edit_real_name, "field 'editRealName'");
        target.editRealName = (EditText) finder.castView(view, R.id.edit_real_name, "field 'editRealName'");
        view = (View) finder.findRequiredView(source, R.id.eidt_phone, "field 'eidtPhone'");
        target.eidtPhone = (EditText) finder.castView(view, R.id.eidt_phone, "field 'eidtPhone'");
        view = (View) finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'");
        target.editSms = (EditText) finder.castView(view, R.id.edit_sms, "field 'editSms'");
        view = (View) finder.findRequiredView(source, R.id.text_get_sms, "field 'textGetSms'");
        target.textGetSms = (TextView) finder.castView(view, R.id.text_get_sms, "field 'textGetSms'");
        view = (View) finder.findRequiredView(source, R.id.edit_bank_card_number, "field 'editBankCardNumber'");
        target.editBankCardNumber = (EditText) finder.castView(view, R.id.edit_bank_card_number, "field 'editBankCardNumber'");
        view = (View) finder.findRequiredView(source, R.id.text_bank, "field 'textBank'");
        target.textBank = (TextView) finder.castView(view, R.id.text_bank, "field 'textBank'");
    }

    @Override
    public void reset(T target) {
        // Clears the references in the same order they were assigned, after which the activity
        // must not touch these views until inject runs again.
        target.backLayout = null;
        target.buttonSubmit = null;
        target.editRealName = null;
        target.eidtPhone = null;
        target.editSms = null;
        target.textGetSms = null;
        target.editBankCardNumber = null;
        target.textBank = null;
    }
}
