/*
 * Shows a course's sections as a list dialog. It starts with childList, and a chapter picked from
 * a popup grid of groupList replaces the list with that chapter's children. Tapping a row or "play
 * all" broadcasts "ListDialog" with the list to play, the isChaptersPlay flag and the starting
 * kpointId. A receiver for "refresh" highlights the row whose id matches "kpointidPlay" saved in
 * the "KPOINTID_PLAY" preferences. setEntityCourse must be called before the dialog is shown,
 * because onCreate reaches getListInfo, which reads childList.
 */
package com.talrivel.audio;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivel.audio.adapter.CourseAudioGridAdapter;
import com.talrivel.audio.adapter.CourseAudioListAdapter;
import com.talrivel.entity.EntityCourse;
import com.talrivel.yuxinyun.R;

import java.io.Serializable;
import java.util.List;

public class CourseListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listview;
	private LinearLayout select, audioList_allPlay;
	private TextView listNum;
	private List<EntityCourse> groupList;
	private List<EntityCourse> childList;
	private CourseAudioListAdapter adapter;
	/**
	 * Null until a chapter is picked in the popup, then that chapter's children as shown in the
	 * ListView.
	 */
	private List<EntityCourse> list;
	private PopupWindow popupWindow;
	private GridView pop_grid;
	private CourseAudioGridAdapter gridAdapter;
	/**
	 * True when a row was tapped while a chapter list was shown; it chooses which list
	 * getDeliverMessage and the receiver use.
	 */
	private boolean isChaptersPlay;
	private EntityCourse course;
	private TextView exit;
	private SharedPreferences sharedPreferences;
	// "true"表示全部
	private boolean tabIsAll;
	// 记录选中position,可能是全部视频，大章节具体章节，小节具体的position信息
	private int selectedPosition;
	private ChanageReceiver receiver;
	private Context context;
	/**
	 * Id of the section last sent in the broadcast.
	 */
	private int id;
	private int userId;

	public CourseListDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CourseListDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 接收的EntityCourse
	 */
	public void setEntityCourse(List<EntityCourse> groupList, List<EntityCourse> childList,
			EntityCourse course) {
		this.groupList = groupList;
		this.childList = childList;
		this.course = course;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_audio_list);
		// The receiver is registered on the outer context only once per dialog instance.
		if (receiver == null) {
			receiver = new ChanageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("refresh");
			context.registerReceiver(receiver, filter);
		}

		initView();
		addOnClick();
	}

	public void initView() {

		userId = context.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		listview = (ListView) findViewById(R.id.audio_list_listview);
		listNum = (TextView) findViewById(R.id.dialog_listNum);
		select = (LinearLayout) findViewById(R.id.dialog_select);
		audioList_allPlay = (LinearLayout) findViewById(R.id.audioList_allPlay);
		exit = (TextView) findViewById(R.id.audioDialog_exit);
		getListInfo();
	}

	public void addOnClick() {
		select.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		audioList_allPlay.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	public void getListInfo() {
		listNum.setText("共" + childList.size() + "小节");
		adapter = new CourseAudioListAdapter(context, childList, course, groupList);
		// 遍历列表拿到之前保存下来得ID,并且刷新适配器选中ListView
		int id = context
				.getSharedPreferences("KPOINTID_PLAY", Context.MODE_PRIVATE)
				.getInt("kpointidPlay", 0);
		// The default 0 matches only a section whose id is 0, so with nothing saved usually no row
		// is highlighted.
		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i).getId() == id) {
				adapter.setParentPosition(i);
				adapter.notifyDataSetChanged();
			}
		}
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audioList_allPlay:
			// 表示播放全部视频
			tabIsAll = true;
			adapter.setParentPosition(0);
			adapter.notifyDataSetChanged();
			getDeliverMessage();
			break;
		case R.id.dialog_select:
			getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.audioDialog_exit:
			cancel();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		tabIsAll = false;
		selectedPosition = position;
		// Once a chapter has been picked, every later tap counts as chapter play.
		if (list != null) {
			isChaptersPlay = true;
		} else {
			isChaptersPlay = false;
		}
		getDeliverMessage();
	}

	/**
	 * 弹出PopupWindow
	 */
	private void getPopupWindow() {
		// An existing window is only dismissed here and onClick shows it again, so the grid keeps
		// its highlight. A new window is built only after the touch listener cleared the field.
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	private void initPopupWindow() {

		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_audio, null, false);
		pop_grid = (GridView) popupWindow_view.findViewById(R.id.pop_grid);
		gridAdapter = new CourseAudioGridAdapter(context, groupList);
		pop_grid.setAdapter(gridAdapter);
		pop_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridAdapter.setParentPosition(position);
				gridAdapter.notifyDataSetChanged();
				getChaptersNum(position);
			}
		});
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Touching the popup content dismisses it and clears the field, so the next select click
		// rebuilds it. Returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	public void getChaptersNum(int position) {
		list = groupList.get(position).getChildKpoints();
		// A chapter with 4 children shows "共4小节".
		listNum.setText("共" + list.size() + "小节");
		adapter = new CourseAudioListAdapter(context, list, course, groupList);

		// 遍历列表拿到之前保存下来得ID,并且刷新适配器选中ListView
		int id = context
				.getSharedPreferences("KPOINTID_PLAY", Context.MODE_PRIVATE)
				.getInt("kpointidPlay", 0);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == id) {
				adapter.setParentPosition(i);
				adapter.notifyDataSetChanged();
			}
		}

		listview.setAdapter(adapter);
		// The window is dismissed but kept, so the next select click shows the same grid.
		popupWindow.dismiss();
	}

	/**
	 * 通过接收器传递过去初始播放的id，同时传递一个boolean判断是播放全部或者单个
	 */
	public void getDeliverMessage() {
		Intent intent = new Intent();
		intent.setAction("ListDialog");
		if (tabIsAll) {
			// 所选章节 (或课程) 没有小节时没有可播放的
			if ((null != list ? list : childList).isEmpty()) {
				return;
			}
			// Play all starts at the first row of the chapter list if one was picked, otherwise of
			// childList. For example, children with ids 11, 12 and 13 send kpointId 11 and the
			// whole list.
			if (null != list) {
				id = list.get(0).getId();
				intent.putExtra("audio_list", (Serializable) list);
			} else {
				id = childList.get(0).getId();
				intent.putExtra("audio_list", (Serializable) childList);
			}
			adapter.setParentPosition(0);
			adapter.notifyDataSetChanged();
		} else {
			// 章节选中点击item传递id
			if (isChaptersPlay) {
				// selectedPosition is an index into whichever list the ListView showed when it was
				// clicked.
				id = list.get(selectedPosition).getId();
				intent.putExtra("audio_list", (Serializable) list);
			} else {
				// 小节选中点击item传递id
				id = childList.get(selectedPosition).getId();
				intent.putExtra("audio_list", (Serializable) childList);
			}
			adapter.setParentPosition(selectedPosition);
			adapter.notifyDataSetChanged();
		}
		// The receiver of "ListDialog" gets the list under "audio_list", plus these two values.
		intent.putExtra("isChaptersPlay", isChaptersPlay);
		intent.putExtra("kpointId", id);
		context.sendBroadcast(intent);
	}

	class ChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh")) {
				// 遍历列表拿到之前保存下来得ID,并且刷新适配器选中ListView
				int id = context
						.getSharedPreferences("KPOINTID_PLAY", Context.MODE_PRIVATE)
						.getInt("kpointidPlay", 0);
				// Searches the list the user last played from, so the highlight follows the track
				// the player moved to.
				if (isChaptersPlay) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == id) {
							adapter.setParentPosition(i);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					for (int i = 0; i < childList.size(); i++) {
						if (childList.get(i).getId() == id) {
							adapter.setParentPosition(i);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}



}
