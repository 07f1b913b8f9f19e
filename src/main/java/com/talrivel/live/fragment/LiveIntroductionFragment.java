/*
 * Shows the introduction of one live course from a serialized LiveEntity argument: its name,
 * price, HTML description in a WebView and a teacher list. The entity's isIsOk value decides which
 * of two buttons is shown. One button opens order confirmation with the same LiveEntity, and the
 * other broadcasts "livePlay" with the first directory entry's channel id. Both buttons send users
 * with no stored id to login, and a teacher tap opens lecturer details.
 */
package com.talrivel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.application.BaseFragment;
import com.talrivel.entity.EntityLive;
import com.talrivel.entity.LiveEntity;
import com.talrivel.live.adapter.LiveTeacherAdapter;
import com.talrivel.view.NoScrollListView;
import com.talrivel.yuxinyun.LecturerDetailsActivity;
import com.talrivel.yuxinyun.LiveConfirmOrderActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class LiveIntroductionFragment extends BaseFragment{
	
	private View inflate;
	private TextView name,price;
	private LiveEntity liveEntity;
	private LinearLayout immediately,get_into;
	private WebView course_web_view;
	private NoScrollListView teacher_listview;
	private LiveTeacherAdapter adapter;
	private boolean isok;
	private List<EntityLive> teacherList;
	private int userId;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_live_introduction, null);
		Bundle arguments = getArguments();
		liveEntity =(LiveEntity)arguments.getSerializable("publicEntity");
		return inflate;
	}

	@Override
	public void initView() {
		// Read only when initView runs, so onClick sees a later login only after the view is set
		// up again.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		name = (TextView)inflate.findViewById(R.id.name);
		price = (TextView)inflate.findViewById(R.id.price);
		immediately = (LinearLayout)inflate.findViewById(R.id.immediately);
		get_into = (LinearLayout)inflate.findViewById(R.id.get_into);
		course_web_view =(WebView)inflate.findViewById(R.id.course_web_view);
		teacher_listview = (NoScrollListView)inflate.findViewById(R.id.teacher_listview);
		EntityLive entity = liveEntity.getEntity();
		try {
			name.setText(entity.getName());
			// The current price is prefixed with the full-width yen sign.
			price.setText("￥"+entity.getCurrentPrice());
			isok = entity.isIsOk();
			// Exactly one of the two buttons is visible, chosen by this flag.
			if (isok) {
				get_into.setVisibility(View.VISIBLE);
				immediately.setVisibility(View.GONE);
			}else {
				get_into.setVisibility(View.GONE);
				immediately.setVisibility(View.VISIBLE);
			}
			// Single-column layout with overview mode fits the description HTML to the screen
			// width.
			course_web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			course_web_view.getSettings().setLoadWithOverviewMode(true);
			course_web_view.setWebViewClient(new WebViewClient());
			// The description is loaded as a UTF-8 HTML string with no base URL.
			course_web_view.loadDataWithBaseURL(null, entity.getContext(), "text/html", "utf-8", null);
			// When the teacher list is null or empty no adapter is set, and the list stays blank.
			teacherList = entity.getTeacherList();
			if (teacherList!=null&&teacherList.size()>0) {
				adapter =new LiveTeacherAdapter(getActivity(), teacherList);
				teacher_listview.setAdapter(adapter);
			}
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public void addOnClick() {
		teacher_listview.setOnItemClickListener(this);
		immediately.setOnClickListener(this);
		get_into.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		super.onItemClick(parent, view, position, rowId);
		// position is used directly, as this list has no header row.
		int id = teacherList.get(position).getId();
		Intent intent =new Intent(getActivity(),LecturerDetailsActivity.class);
		intent.putExtra("teacherId", id);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.immediately:
			if (userId==0) {
				Intent intent =new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}else {
				Intent intent =new Intent(getActivity(),LiveConfirmOrderActivity.class);
				// The whole LiveEntity goes on to the order screen, so it sees the same course
				// data as this one.
				intent.putExtra("publicEntity", liveEntity);
				startActivity(intent);
			}
			break;
		case R.id.get_into:
			if (userId==0) {
				Intent intent =new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}else {
				try {
					List<EntityLive> towList = liveEntity.getEntity().getTowList();
					if (towList!=null&&towList.size()>0) {
						// Only the first directory entry is used, and it is sent with the same
						// broadcast action that the directory fragment uses.
						EntityLive entityLive = towList.get(0);
						String channelId=entityLive.getChannelId();
						 Intent intent =new Intent();
						 intent.setAction("livePlay");
						 intent.putExtra("channelId", channelId);
						 getActivity().sendBroadcast(intent);
					} else {
						Toast.makeText(getActivity(), "没有直播视频", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			}
			break;
		}
	}

}
