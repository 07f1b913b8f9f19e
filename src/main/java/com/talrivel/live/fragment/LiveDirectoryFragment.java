/*
 * Shows the lesson directory of one live course, passed in as a serialized LiveEntity under the
 * "publicEntity" argument. It shows a progress bar of finished lessons and a list of the course's
 * entries. getLayoutView reads the argument before initView uses it. A tap on an entry either
 * broadcasts a "livePlay" intent carrying its channel id or shows a toast, depending on the
 * entry's play status.
 */
package com.talrivel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.application.BaseFragment;
import com.talrivel.entity.EntityLive;
import com.talrivel.entity.LiveEntity;
import com.talrivel.live.adapter.LiveDirectoryAdapter;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.view.NoScrollListView;
import com.talrivel.yuxinyun.R;

import java.util.ArrayList;
import java.util.List;

public class LiveDirectoryFragment extends BaseFragment {
	private View inflate;
	private TextView one_text,two_text;
	private LiveEntity liveEntity;
	private NoScrollListView list_view;
	private LiveDirectoryAdapter adapter;
	private List<EntityLive> list;
	private ProgressBar progressbar_view;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_live_directory, null);
		Bundle arguments = getArguments();
		// The arguments must hold this key, since initView dereferences liveEntity without a
		// check.
		liveEntity =(LiveEntity)arguments.getSerializable("publicEntity");
		return inflate;
	}

	@Override
	public void initView() {
		progressbar_view = (ProgressBar) inflate.findViewById(R.id.progressbar_view);
		one_text = (TextView) inflate.findViewById(R.id.one_text);
		two_text = (TextView)inflate.findViewById(R.id.two_text);
		list_view = (NoScrollListView)inflate.findViewById(R.id.list_view);
		list=new ArrayList<EntityLive>();
		EntityLive entity = liveEntity.getEntity();
		try {
			if (entity!=null) {
				// Example: getEndCount 3 and getLessionnum 10 show "3" and "/10" and a bar filled
				// to 3 of 10.
				one_text.setText(""+entity.getEndCount()+"");
				two_text.setText("/"+entity.getLessionnum()+"");
				progressbar_view.setMax(entity.getLessionnum());
				progressbar_view.setProgress(entity.getEndCount());
			}
			// This sits outside the null check, so a null entity throws here and the empty catch
			// leaves the list with no adapter.
			List<EntityLive> towList = entity.getTowList();
			if (towList!=null&&towList.size()>0) {
				list.addAll(towList);
			}
			adapter = new LiveDirectoryAdapter(getActivity(), list);
			list_view.setAdapter(adapter);
		} catch (Exception e) {
		}
		
	}

	@Override
	public void addOnClick() {
		list_view.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// This list has no header row, so position indexes list directly.
		EntityLive entityLive = list.get(position);
		// Status 3 shows a toast in both branches and plays nothing. Status 1 hands the channel id
		// to whichever receiver listens for the "livePlay" action. Any other value shows a
		// different toast.
		if (entityLive.getLivePlayStatu()==3) {
			if (entityLive.getIsLookBack() == 1) {
				Toast.makeText(getActivity(), "没有回看视频", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "没有回看视频", Toast.LENGTH_SHORT).show();
			}
		}else if(entityLive.getLivePlayStatu()==1){
			String channelId=entityLive.getChannelId();
			Intent intent =new Intent();
			intent.setAction("livePlay");
			intent.putExtra("channelId", channelId);
			getActivity().sendBroadcast(intent);
		}else {
			Toast.makeText(getActivity(), "没有直播视频", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * For what codes -1 and -2, shows the String carried in msg.obj as a message; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				String failLiveReason =(String) msg.obj;
				ConstantUtils.showMsg(getActivity(), failLiveReason);
				break;
			case -2:
				String failReplayReason =(String) msg.obj;
				ConstantUtils.showMsg(getActivity(), failReplayReason);
				break;
			}
		};
	};
	

}
