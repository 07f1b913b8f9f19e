/*
 * Shows downloads in progress and lets the user pause, resume or delete them. initView binds a
 * Downloading96Adapter to the list and installs it as DownloadManager's status listener, so
 * progress reaches the rows without going through this fragment. Taps and the context menu act
 * only through DownloadManager and OwnDataSet calls.
 */
package com.talrivel.course96k.down;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.yuxinyun.R;

public class Downloading96Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private Downloading96Adapter adapter;
    private ListView downloading_listview;
    private LinearLayout null_layout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloading268, container, false);
        initView();
        return rootView;
    }


    private void initView() {
        downloading_listview = (ListView) rootView.findViewById(R.id.downloading_listview);
        null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
        adapter = new Downloading96Adapter(getActivity());
        downloading_listview.setAdapter(adapter);
        downloading_listview.setEmptyView(null_layout);
        // The adapter becomes the listener for download status changes, which is how rows update
        // and how finished entries leave this list.
        DownloadManager.setOnDownloadStatusChangedListener(adapter);
        downloading_listview.setOnItemClickListener(this);
        downloading_listview.setOnCreateContextMenuListener(onCreateContextMenuListener);

    }

    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            Log.i("lala", "操作");
            menu.setHeaderTitle("操作");
            menu.add(100, 0, 0, "删除");
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // No row is removed here; the adapter drops it only when a later status callback, such as
        // status 7 or an id without a cached row, makes it rebuild.
        int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        DownloadInfo downloadInfo = adapter.getItem(selectedPosition);
        OwnDataSet.removeDownloadInfo(downloadInfo.getId());
        DownloadManager.delete(downloadInfo.getId());
        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadInfo downLoadInfo = adapter.getItem(position);
        // status 3: downloading, status 5: failed
        if (downLoadInfo.getStatus() == 3) {
            DownloadManager.stop(downLoadInfo.getId());
        } else {
            if (downLoadInfo.getStatus() == 5) {
                DownloadManager.stop(downLoadInfo.getId());
            }
            DownloadManager.start(downLoadInfo.getId());
        }
    }


}
