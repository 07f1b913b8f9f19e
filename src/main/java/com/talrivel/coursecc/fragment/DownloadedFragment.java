/*
 * Lists finished downloads, videos whose status is Downloader.FINISH first and then audio entries
 * whose status is non-zero, and keeps a parallel Boolean list that marks each row as audio or
 * video for DownloadedAdapter. initData rebuilds both lists and a new adapter from the two data
 * sets; it runs from initView, after each deletion, and whenever either registered broadcast
 * ("demo.service.downloaded" or "audio_success") arrives. A tap opens a player for the row, and a
 * long press offers a delete that removes the record and its file. The empty layout replaces the
 * list when nothing is finished, and MainActivity is told whether anything is.
 */
package com.talrivel.coursecc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bokecc.sdk.mobile.download.Downloader;
import com.talrivel.application.BaseFragment;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.coursecc.adapter.DownloadedAdapter;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.MediaPlayActivity;
import com.talrivel.yuxinyun.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
    private boolean isEdit;
    private ListView downloaded_listview;
    private DownloadedAdapter adapter;
    private DownloadedReceiver mReceiver;
    /**
     * infos, InfosAudio and booleansAudio are the same objects the adapter holds, so they are
     * cleared and refilled in place rather than replaced.
     */
    private List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
    private List<AudioDownloadInfo> InfosAudio = new ArrayList<AudioDownloadInfo>();
    /**
     * Scratch list for a tap on an audio row: the audio items that share the tapped item's parent
     * id.
     */
    private List<AudioDownloadInfo> InfosAudioList = new ArrayList<>();
    private List<Boolean> booleansAudio;
    private View inflate;
    private LinearLayout null_layout;
    private ReceiveBroadCastAudio receive;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        inflate = inflater
                .inflate(R.layout.fragment_downloaded, container, false);
        // Registered once, when the layout is first built; a rebuilt layout keeps it, and onDestroy
        // unregisters it.
        if (receive == null) {
            receive = new ReceiveBroadCastAudio();
            IntentFilter filter = new IntentFilter();
            filter.addAction("audio_success");
            getActivity().registerReceiver(receive, filter);
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume only; later resumes keep the same receiver until
        // onDestroy.
        if (mReceiver == null) {
            mReceiver = new DownloadedReceiver();
            IntentFilter filter = new IntentFilter(
                    "demo.service.downloaded");
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void initView() {
        // Created before initData, which clears and fills it.
        booleansAudio = new ArrayList<Boolean>();
        downloaded_listview = (ListView) inflate
                .findViewById(R.id.downloaded_listview);
        setSwipeMenu();
        null_layout = (LinearLayout) inflate
                .findViewById(R.id.null_layout);
        initData();
    }

    private void setSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 给每个item创建删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
            
        };
    }

    /**
     * 根据手机分辨率从 dp 转成 px
     */
    private int dp2px(int dp) {
        // Scales by screen density and truncates, so 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void addOnClick() {
        downloaded_listview.setOnItemClickListener(this);
        downloaded_listview
                .setOnCreateContextMenuListener(onCreateContextMenuListener);

    }

    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("操作");
            // Group id 20000001 is what onContextItemSelected checks to recognise this delete
            // item.
            menu.add(20000001, 0, 0, "删除");

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        getActivity().unregisterReceiver(receive);

    }

    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            infos.clear();
            initData();
        }
    }

    private void initData() {
        List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos(); // 视频
        List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet
                .getDownloadInfos(); // 音频
        // All three lists are emptied first so repeated calls, from the receivers or after a
        // delete, don't stack duplicate rows.
        booleansAudio.clear(); // 判断此次获取的集合的数据类型是视频还是音频
        infos.clear();
        InfosAudio.clear();
        // 获取已经下载成功的视频
        for (DownloadInfo info : downloadInfos) {
            if (info.getStatus() == Downloader.FINISH) { // 状态为200：正在下载
                                           // ；400：下载成功
                                           // ；100：等待下载
                infos.add(info);
                booleansAudio.add(false); // 视频
            }
        }
        // Audio rows are appended after all videos; the adapter, onItemClick and
        // onContextItemSelected all turn an audio position into an InfosAudio index by subtracting
        // infos.size(), which only works in this order.
        for (AudioDownloadInfo AudioInfo : downloadInfosAudio) {
            if (AudioInfo.getStatus() != 0) { // 获取已经下载成功的音频的数据
                InfosAudio.add(AudioInfo);
                booleansAudio.add(true); // 音频
            }
        }
        // The empty check uses the flag list, which has one entry per row of either kind.
        if (booleansAudio.isEmpty()) {
            downloaded_listview.setVisibility(View.GONE);
            null_layout.setVisibility(View.VISIBLE);
            MainActivity.getInstance().setLoadSize(false);
        } else {
            downloaded_listview.setVisibility(View.VISIBLE);
            null_layout.setVisibility(View.GONE);
            MainActivity.getInstance().setLoadSize(true);
        }
        // A fresh adapter is set on every rebuild, which also redraws the list.
        adapter = new DownloadedAdapter(getActivity(), infos, InfosAudio,
                booleansAudio);
        downloaded_listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (booleansAudio.get(position)) { // 获取所有下载过的音频的集合
            int number = position - infos.size(); // 减去视频条数得到音频在音频集合中的下标
            int parentId = InfosAudio.get(number).getParentId();
            String Url = InfosAudio.get(number).getUrl();
            InfosAudioList.clear();
            // The tapped item is collected too, since its parent id matches itself; the player
            // gets the whole group plus the tapped URL to start from.
            for (int i = 0; i < InfosAudio.size(); i++) { // 取出父Id相同的所有音频
                if (parentId == InfosAudio.get(i).getParentId()) {
                    InfosAudioList.add(InfosAudio.get(i));
                }
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(),
                    CourseAudioPlayDownloadActivity.class);
            intent.putExtra("url", Url); // 为取出同一父Id下的哪一个音频数据
            intent.putExtra("temp", "mp3");
            // InfosAudioList is an ArrayList, which is what makes the Serializable cast hold.
            intent.putExtra("audioList",
                    (Serializable) InfosAudioList); // 同一父id下的所有音频的数据
            startActivity(intent);
        } else { // 视频
            Intent intent = new Intent();
            intent.setClass(getActivity(), MediaPlayActivity.class);
            intent.putExtra("path", infos.get(position).getFilePath()); // 获取对应的下载的视频的本地的path
            getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only items from this fragment's menu group are handled; anything else returns false so
        // other handlers can take it.
        if (item.getGroupId() == 20000001) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            int position = menuInfo.position;
            if (booleansAudio.get(position)) { // 音频在视频之后: 删除音频记录和文件
                // With 2 videos, context position 3 removes InfosAudio index 1.
                String url = InfosAudio.get(position - infos.size()).getUrl();
                AudioDataSet.removeDownloadInfo(url);
                // The audio file name is the URL with slashes replaced by underscores, under
                // 268audiodownload in the public Pictures directory.
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/268audiodownload/" + url.replace("/", "_")).delete();
                initData();
                // Returns whether the fragment is marked visible to the user, so a false result
                // leaves the event unconsumed.
                return getUserVisibleHint();
            }
            DownloadInfo info = infos.get(position);
            DataSet.removeDownloadInfo(info.getVideoId() + ""); // 可以删除视频
            // The file is named from the video id and sits under 268VideoDownload in external
            // storage; a missing file is skipped.
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/268VideoDownload", info.getVideoId() + ".pcm"); // 删除视频对应的pcm文件
            if (file.exists()) {
                file.delete();
            }
            infos.clear();
            initData();
            return getUserVisibleHint();
        }
        return false;
    }

    /**
     * 设置界面是否能够编辑
     */
    public void setShow(boolean isShow) {
        isEdit = isShow;
        // Before initData has run there is no adapter, so only the flag is stored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    public class ReceiveBroadCastAudio extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();// 更新ui的方法
        }
    }
}
