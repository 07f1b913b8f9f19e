/*
 * Binds the eight view fields of MemberInfoActivity to the views with matching resource ids and
 * clears them again. The activity calls ButterKnife.inject, which runs inject to look up,
 * type-check and assign each view. Reset sets the same eight fields back to null so the views can
 * be released.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrivel.view.CircleImageView;

public class MemberInfoActivity$$ViewInjector<T extends com.talrivel.yuxinyun.MemberInfoActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView fetches the view by id from the source and fails
   * if it is missing. castView then checks it against the field's declared type. The quoted field
   * name only labels the error message, so a layout without one of these ids stops injection at
   * that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View backLayout;
    backLayout = (View) finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = (ImageView) finder.castView(backLayout, R.id.back_layout, "field 'backLayout'");
    View imgMemberHeader;
    imgMemberHeader = (View) finder.findRequiredView(source, R.id.img_member_header, "field 'imgMemberHeader'");
    target.imgMemberHeader = (CircleImageView) finder.castView(imgMemberHeader, R.id.img_member_header, "field 'imgMemberHeader'");
    View imgMemberName;
    imgMemberName = (View) finder.findRequiredView(source, R.id.img_member_name, "field 'imgMemberName'");
    target.imgMemberName = (TextView) finder.castView(imgMemberName, R.id.img_member_name, "field 'imgMemberName'");
    View imgMemberEndTime;
    imgMemberEndTime = (View) finder.findRequiredView(source, R.id.img_member_end_time, "field 'imgMemberEndTime'");
    target.imgMemberEndTime = (TextView) finder.castView(imgMemberEndTime, R.id.img_member_end_time, "field 'imgMemberEndTime'");
    View openMember;
    openMember = (View) finder.findRequiredView(source, R.id.open_member, "field 'openMember'");
    target.openMember = (ImageView) finder.castView(openMember, R.id.open_member, "field 'openMember'");
    View openMemberRecords;
    openMemberRecords = (View) finder.findRequiredView(source, R.id.open_member_records, "field 'openMemberRecords'");
    target.openMemberRecords = (RelativeLayout) finder.castView(openMemberRecords, R.id.open_member_records, "field 'openMemberRecords'");
    View notOpenedMember;
    notOpenedMember = (View) finder.findRequiredView(source, R.id.not_opened_member, "field 'notOpenedMember'");
    target.notOpenedMember = (ImageView) finder.castView(notOpenedMember, R.id.not_opened_member, "field 'notOpenedMember'");
    View openRecord;
    openRecord = (View) finder.findRequiredView(source, R.id.open_record, "field 'openRecord'");
    target.openRecord = (ListView) finder.castView(openRecord, R.id.open_record, "field 'openRecord'");
  }

  /**
   * Clears exactly the fields inject assigned. After this, the activity must not touch them until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.imgMemberHeader = null;
    target.imgMemberName = null;
    target.imgMemberEndTime = null;
    target.openMember = null;
    target.openMemberRecords = null;
    target.notOpenedMember = null;
    target.openRecord = null;
  }
}
