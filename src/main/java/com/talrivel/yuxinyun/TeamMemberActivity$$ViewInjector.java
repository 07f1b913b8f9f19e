/*
 * Binds the ten views that TeamMemberActivity uses to its fields, and clears them again. `inject`
 * finds each view by resource id inside `source` through the Finder, then casts it to the field's
 * declared type. The quoted field text is only used to name the field if a lookup or cast fails.
 * `reset` nulls the same fields, so it belongs after the views are no longer needed.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * T is bounded by TeamMemberActivity, so the target can be assigned its package-private view
 * fields directly; that only compiles because this class is in the same package.
 */
public class TeamMemberActivity$$ViewInjector<T extends com.talrivel.yuxinyun.TeamMemberActivity> implements ButterKnife.Injector<T> {
  /**
   * Every field goes through the same two steps, lookup then cast, and the steps run in field
   * order. A required view that is absent or of the wrong type stops injection at that field, and
   * the message names it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local `view` is reused for each lookup, and only the cast result is stored on the
    // target.
    view = (View) finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    // back_layout is cast to ImageView here, so the layout must declare that id as an ImageView or
    // a subclass of it.
    target.backLayout = (ImageView) finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = (View) finder.findRequiredView(source, R.id.team_member_invation_code, "field 'teamMemberInvationCode'");
    target.teamMemberInvationCode = (TextView) finder.castView(view, R.id.team_member_invation_code, "field 'teamMemberInvationCode'");
    view = (View) finder.findRequiredView(source, R.id.team_member_phone_number, "field 'teamMemberPhoneNumber'");
    target.teamMemberPhoneNumber = (TextView) finder.castView(view, R.id.team_member_phone_number, "field 'teamMemberPhoneNumber'");
    view = (View) finder.findRequiredView(source, R.id.team_member_join_time, "field 'teamMemberJoinTime'");
    target.teamMemberJoinTime = (TextView) finder.castView(view, R.id.team_member_join_time, "field 'teamMemberJoinTime'");
    view = (View) finder.findRequiredView(source, R.id.team_member_settlement_number, "field 'teamMemberSettlementNumber'");
    target.teamMemberSettlementNumber = (TextView) finder.castView(view, R.id.team_member_settlement_number, "field 'teamMemberSettlementNumber'");
    view = (View) finder.findRequiredView(source, R.id.team_member_profit, "field 'teamMemberProfit'");
    target.teamMemberProfit = (TextView) finder.castView(view, R.id.team_member_profit, "field 'teamMemberProfit'");
    view = (View) finder.findRequiredView(source, R.id.team_member_settlement_total, "field 'teamMemberSettlementTotal'");
    target.teamMemberSettlementTotal = (TextView) finder.castView(view, R.id.team_member_settlement_total, "field 'teamMemberSettlementTotal'");
    view = (View) finder.findRequiredView(source, R.id.team_member_realName, "field 'teamMemberRealName'");
    target.teamMemberRealName = (TextView) finder.castView(view, R.id.team_member_realName, "field 'teamMemberRealName'");
    view = (View) finder.findRequiredView(source, R.id.team_member_level, "field 'teamMemberLevel'");
    target.teamMemberLevel = (TextView) finder.castView(view, R.id.team_member_level, "field 'teamMemberLevel'");
    view = (View) finder.findRequiredView(source, R.id.team_member_downUserNum, "field 'teamMemberDownUserNum'");
    target.teamMemberDownUserNum = (TextView) finder.castView(view, R.id.team_member_downUserNum, "field 'teamMemberDownUserNum'");
  }

  /**
   * Nulls exactly the fields that `inject` assigned, dropping references into the view tree; any
   * later use of them in the activity would throw NullPointerException.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.teamMemberInvationCode = null;
    target.teamMemberPhoneNumber = null;
    target.teamMemberJoinTime = null;
    target.teamMemberSettlementNumber = null;
    target.teamMemberProfit = null;
    target.teamMemberSettlementTotal = null;
    target.teamMemberRealName = null;
    target.teamMemberLevel = null;
    target.teamMemberDownUserNum = null;
  }
}
