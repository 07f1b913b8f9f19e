/*
 * Shows finished downloads and opens them for offline playback. onCreateView builds the list
 * through initView and subscribes to EventBus; EventBus Message events then refresh the adapter on
 * the main thread, and the static completion hook of Downloading96Adapter also reaches this
 * fragment's adapter. A long press offers delete or clear-all, each removing records from both
 * OwnDataSet and DownloadManager before changing the adapter. A tap finds the stored record whose
 * video id matches the row, opens audio entries directly, and sends other entries through a
 * course-access check over HTTP first.
 */
package com.talrivel.course96k.down;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.CourseAudioActivity;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Downloaded96Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private SwipeMenuListView downloaded_listview;
    private Downloaded96Adapter adapter;
    private LinearLayout null_layout;
    private View view;
    private ProgressDialog progressDialog;
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloaded268, null);
        initView();
        // 注册
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //接收数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDownLoadInfoEvent(Message msg) {
        if (msg.what == 1) {
            Log.i("lalala", "downLoad96Fragment中收到数据,当前是视频课程");
            if (adapter != null) {
                adapter.updateData(msg.what);
            }
        } else {
            Log.i("lalala", "downLoad96Fragment中收到数据,当前是音频课程");
            if (adapter != null) {
                adapter.updateData(msg.what);
            }
        }
    }

    private void initView() {
        progressDialog = new ProgressDialog(getActivity());
        // The user id is read once from the "userId" preferences file, defaulting to 0 when none
        // is stored, and is later passed to checkVideo.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        downloaded_listview = (SwipeMenuListView) view.findViewById(R.id.downloaded_listview);
        null_layout = (LinearLayout) view.findViewById(R.id.null_layout);
        downloaded_listview.setOnItemClickListener(this);
        downloaded_listview.setOnCreateContextMenuListener(onCreateContextMenuListener);
        adapter = new Downloaded96Adapter(getActivity());
        downloaded_listview.setAdapter(adapter);
        // The list shows null_layout in place of rows whenever the adapter reports zero items.
        downloaded_listview.setEmptyView(null_layout);
        // The listener slot is static, so whichever adapter registers last receives completion
        // callbacks from every Downloading96Adapter; this lets the finished list reload when a
        // download completes.
        Downloading96Adapter.setOnDownloadCompletedListener(adapter);

    }


    /**
     * Both entries share group 100 and item id 0, so onContextItemSelected can tell them apart
     * only by their titles ("删除" delete, "清空" clear).
     */
    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            Log.i("lala", "操作");
            menu.setHeaderTitle("操作");
            menu.add(100, 0, 0, "删除");
            menu.add(100, 0, 0, "清空");
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // An exact title match selects single delete; every other title falls through to the
        // clear-all branch.
        if (item.getTitle().equals("删除")) {
            int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            Log.i("lalala", "selectedPosition-------------" + selectedPosition);
            DownloadInfo downloadInfo = adapter.getItem(selectedPosition);
            // The record is removed from OwnDataSet and DownloadManager before the adapter row is
            // dropped, so the position still points at the chosen item while its id is read.
            OwnDataSet.removeDownloadInfo(downloadInfo.getId());
            DownloadManager.delete(downloadInfo.getId());
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            adapter.deleteData(selectedPosition);
        } else {
            // The count is taken once; all items are read while the adapter still holds them, and
            // clearData runs only after the loop, otherwise getItem would index an emptied list.
            int count = adapter.getCount();
            Log.i("lalala", "count-------------" + count);
            for (int i = 0; i < count; i++) {
                Log.i("lalala", "count------------- i ----" + i + "-----" + adapter.getItem(i));
                DownloadInfo downloadInfo = adapter.getItem(i);
                OwnDataSet.removeDownloadInfo(downloadInfo.getId());
                DownloadManager.delete(downloadInfo.getId());
            }
            adapter.clearData();
            Toast.makeText(getActivity(), "清空成功", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the selection unconsumed.
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // This is a linear search over all stored records: the first record whose video id equals
        // the download id wins, and a row with no matching record does nothing.
        DownloadInfo downloadInfo = adapter.getItem(position);
        List<OwnDownloadInfo> ownDownloadInfoList = OwnDataSet.getDownloadInfos();
        for (OwnDownloadInfo ownDownloadInfo : ownDownloadInfoList) {
            if (downloadInfo.getId().equals(ownDownloadInfo.getVideoId())) {
                String type = ownDownloadInfo.getFileType();
                String url = ownDownloadInfo.getUrl();
                // Entries typed "96K" go straight to CourseAudioActivity with the local url, list
                // position, name and image; any other type is checked against its course before
                // playing.
                if (type.equals("96K")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CourseAudioActivity.class);
                    intent.putExtra("downAudioUrl", url);
                    intent.putExtra("offlinePositon", position);
                    intent.putExtra("downAudioName", ownDownloadInfo.getName());
                    intent.putExtra("downAudioImg", ownDownloadInfo.getVideoImageUrl());
                    getActivity().startActivity(intent);
                } else {
                    // The record's kpoint id is sent as the course id for the access check.
                    checkVideo(ownDownloadInfo.getKpointId(), userId, url, ownDownloadInfo.getName());
                }
                break;
            }
        }
    }


    /**
     * This posts courseId and userId to the course details address; the progress dialog appears on
     * start and is closed in both the success and failure callbacks. Playback opens only when the
     * reply parses and reports success, and either isPay is not 1 or the user is a member. For
     * example, isPay 1 with isIsMember false shows the membership message instead.
     */
    private void checkVideo(int couserId, int userId, final String url, final String name) {

        RequestParams params = new RequestParams();
        params.put("courseId", couserId);
        params.put("userId", userId);
        Log.i("lala", "checkVideo：" + Address.COURSE_DETAILS + "?" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);

                // An empty body leaves the screen unchanged once the dialog is closed.
                if (TextUtils.isEmpty(responseString))
                    return;
                // Any exception while parsing or reading nested fields is caught and dropped, so a
                // malformed reply leaves the screen as it was.
                try {

                    PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
                    String message = entity.getMessage();
                    boolean isSuccess = entity.isSuccess();

                    if (isSuccess) {

                        int isPay = entity.getEntity().getCourse().getIsPay();

                        if (isPay == 1) {
                            if (!entity.getEntity().isIsMember()) {
                                ConstantUtils.showMsg(getActivity(), "此为会员课程,您尚未购买会员!");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), OfflinePlay268Activity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("name", name);
                                getActivity().startActivity(intent);
                            }
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), OfflinePlay268Activity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("name", name);
                            getActivity().startActivity(intent);

                        }

                    } else {
                        // An unsuccessful reply shows the server's own message text.
                        ConstantUtils.showMsg(getActivity(), message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }

        });
    }


}
