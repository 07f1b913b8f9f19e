/*
 * Binds the views of MyTeamActivity's layout into the activity's fields and later clears them.
 * inject looks up each id in source through the ButterKnife Finder and casts the found view to the
 * field's declared type before assigning it. reset sets the same thirteen fields back to null, so
 * the activity stops holding the views after unbinding.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The type parameter lets the injector also serve subclasses of MyTeamActivity, since every field
 * it writes is declared on that class.
 */
public class MyTeamActivity$$ViewInjector<T extends MyTeamActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes findRequiredView fail with
   * the quoted field description, naming the field that could not be bound. The one local view is
   * reused for each lookup before its cast result is stored.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.button_copy, "field 'buttonCopy'");
    target.buttonCopy = finder.castView(view, R.id.button_copy, "field 'buttonCopy'");
    view = finder.findRequiredView(source, R.id.QRcode, "field 'QRcode'");
    target.QRcode = finder.castView(view, R.id.QRcode, "field 'QRcode'");
    view = finder.findRequiredView(source, R.id.img_team_header, "field 'imgTeamHeader'");
    target.imgTeamHeader = finder.castView(view, R.id.img_team_header, "field 'imgTeamHeader'");
    view = finder.findRequiredView(source, R.id.team_number, "field 'teamNumber'");
    target.teamNumber = finder.castView(view, R.id.team_number, "field 'teamNumber'");
    view = finder.findRequiredView(source, R.id.team_profit, "field 'teamProfit'");
    target.teamProfit = finder.castView(view, R.id.team_profit, "field 'teamProfit'");
    view = finder.findRequiredView(source, R.id.team_search, "field 'teamSearch'");
    target.teamSearch = finder.castView(view, R.id.team_search, "field 'teamSearch'");
    view = finder.findRequiredView(source, R.id.myInvitationcode, "field 'myInvitationcode'");
    target.myInvitationcode = finder.castView(view, R.id.myInvitationcode, "field 'myInvitationcode'");
    view = finder.findRequiredView(source, R.id.recycle_team_member, "field 'recycleTeamMember'");
    target.recycleTeamMember = finder.castView(view, R.id.recycle_team_member, "field 'recycleTeamMember'");
    view = finder.findRequiredView(source, R.id.img_my_bank_ti, "field 'imgMyBankTi'");
    target.imgMyBankTi = finder.castView(view, R.id.img_my_bank_ti, "field 'imgMyBankTi'");
    view = finder.findRequiredView(source, R.id.my_team_in_group, "field 'myTeamInGroup'");
    target.myTeamInGroup = finder.castView(view, R.id.my_team_in_group, "field 'myTeamInGroup'");
    view = finder.findRequiredView(source, R.id.img_team_share, "field 'imgTeamShare'");
    target.imgTeamShare = finder.castView(view, R.id.img_team_share, "field 'imgTeamShare'");
    view = finder.findRequiredView(source, R.id.null_layout, "field 'nullLayout'");
    target.nullLayout = finder.castView(view, R.id.null_layout, "field 'nullLayout'");
  }

  /**
   * Nulls exactly the fields that inject assigns, one for one, so any field added to inject needs
   * a matching line here.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.buttonCopy = null;
    target.QRcode = null;
    target.imgTeamHeader = null;
    target.teamNumber = null;
    target.teamProfit = null;
    target.teamSearch = null;
    target.myInvitationcode = null;
    target.recycleTeamMember = null;
    target.imgMyBankTi = null;
    target.myTeamInGroup = null;
    target.imgTeamShare = null;
    target.nullLayout = null;
  }
}
