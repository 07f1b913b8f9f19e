/*
 * Butter Knife binding for AccountDetailActivity. inject finds each required view in the source by
 * resource id, casts it to the field's type and assigns it to the target. reset sets the same
 * seven fields back to null. The quoted strings describe the field when a lookup or cast fails.
 * The id and field pairs here must match the @InjectView annotations in the activity.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountDetailActivity$$ViewInjector<T extends AccountDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; findRequiredView fails instead of returning null,
        // so each field is set once inject completes.
        View view;
        view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
        target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
        view = finder.findRequiredView(source, R.id.text_account_total, "field 'account_total'");
        target.account_total = finder.castView(view, R.id.text_account_total, "field 'account_total'");
        view = finder.findRequiredView(source, R.id.fillter, "field 'fillter'");
        target.fillter = finder.castView(view, R.id.fillter, "field 'fillter'");
        view = finder.findRequiredView(source, R.id.fillter_verified, "field 'fillterVerified'");
        target.fillterVerified = finder.castView(view, R.id.fillter_verified, "field 'fillterVerified'");
        view = finder.findRequiredView(source, R.id.fillter_verifing, "field 'fillterVerifying'");
        target.fillterVerifying = finder.castView(view, R.id.fillter_verifing, "field 'fillterVerifying'");
        view = finder.findRequiredView(source, R.id.fillter_layout, "field 'fillterLayout'");
        target.fillterLayout = finder.castView(view, R.id.fillter_layout, "field 'fillterLayout'");
        view = finder.findRequiredView(source, R.id.show_layout, "field 'showLayout'");
        target.showLayout = finder.castView(view, R.id.show_layout, "field 'showLayout'");
    }

    /**
     * After reset the activity must not use these views until it is injected again.
     */
    @Override
    public void reset(T target) {
        target.backLayout = null;
        target.account_total = null;
        target.fillter = null;
        target.fillterVerified = null;
        target.fillterVerifying = null;
        target.fillterLayout = null;
        target.showLayout = null;
    }
}
