/*
 * Binds the views of CourseAudioActivity's layout into its fields, wires up their clicks, and
 * clears the fields again. inject looks up each required view by id, casts it to the field's type
 * and stores it on the target. For the back, play, pause, last and next views it also installs a
 * listener that forwards each click to the target's one onViewClicked method, which then switches
 * on the view id. reset sets the same twelve fields back to null.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrivel.view.CircleImageView;

/**
 * T can be CourseAudioActivity or a subclass; the fields it writes have no access modifier, which
 * is why this class must sit in the same package.
 */
public class CourseAudioActivity$$ViewInjector<T extends com.talrivel.yuxinyun.CourseAudioActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object whose view hierarchy finder searches; findRequiredView throws when an id
   * is missing, and the description string names the field and method that needed it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup, so each setOnClickListener call must
    // stay right after the lookup of the view it belongs to.
    view = finder.findRequiredView(source, R.id.couse_audio_titleback, "field 'couseAudioTitleback' and method 'onViewClicked'");
    target.couseAudioTitleback = finder.castView(view, R.id.couse_audio_titleback, "field 'couseAudioTitleback'");
    // A debouncing listener drops clicks that arrive in quick succession; each of the five
    // clickable views gets its own instance, all calling the same target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding are only looked up and cast; castView's description is used if
    // the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.course_audio_titleName, "field 'courseAudioTitleName'");
    target.courseAudioTitleName = finder.castView(view, R.id.course_audio_titleName, "field 'courseAudioTitleName'");
    view = finder.findRequiredView(source, R.id.course_audio_center_img, "field 'courseAudioCenterImg'");
    target.courseAudioCenterImg = finder.castView(view, R.id.course_audio_center_img, "field 'courseAudioCenterImg'");
    view = finder.findRequiredView(source, R.id.course_audio_seekbar, "field 'courseAudioSeekbar'");
    target.courseAudioSeekbar = finder.castView(view, R.id.course_audio_seekbar, "field 'courseAudioSeekbar'");
    view = finder.findRequiredView(source, R.id.seekbarLayout, "field 'seekbarLayout'");
    target.seekbarLayout = finder.castView(view, R.id.seekbarLayout, "field 'seekbarLayout'");
    view = finder.findRequiredView(source, R.id.course_audio_play, "field 'courseAudioPlay' and method 'onViewClicked'");
    target.courseAudioPlay = finder.castView(view, R.id.course_audio_play, "field 'courseAudioPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.course_audio_pause, "field 'courseAudioPause' and method 'onViewClicked'");
    target.courseAudioPause = finder.castView(view, R.id.course_audio_pause, "field 'courseAudioPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.course_audio_last, "field 'courseAudioLast' and method 'onViewClicked'");
    target.courseAudioLast = finder.castView(view, R.id.course_audio_last, "field 'courseAudioLast'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.course_audio_next, "field 'courseAudioNext' and method 'onViewClicked'");
    target.courseAudioNext = finder.castView(view, R.id.course_audio_next, "field 'courseAudioNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.currentTime_tv, "field 'currentTimeTv'");
    target.currentTimeTv = finder.castView(view, R.id.currentTime_tv, "field 'currentTimeTv'");
    view = finder.findRequiredView(source, R.id.totalTime_tv, "field 'totalTimeTv'");
    target.totalTimeTv = finder.castView(view, R.id.totalTime_tv, "field 'totalTimeTv'");
    // The root layout is bound too, with no listener attached to it.
    view = finder.findRequiredView(source, R.id.activity_course_audio, "field 'activityCourseAudio'");
    target.activityCourseAudio = finder.castView(view, R.id.activity_course_audio, "field 'activityCourseAudio'");
  }

  /**
   * Only drops the field references; the click listeners set in inject stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.couseAudioTitleback = null;
    target.courseAudioTitleName = null;
    target.courseAudioCenterImg = null;
    target.courseAudioSeekbar = null;
    target.seekbarLayout = null;
    target.courseAudioPlay = null;
    target.courseAudioPause = null;
    target.courseAudioLast = null;
    target.courseAudioNext = null;
    target.currentTimeTv = null;
    target.totalTimeTv = null;
    target.activityCourseAudio = null;
  }
}
