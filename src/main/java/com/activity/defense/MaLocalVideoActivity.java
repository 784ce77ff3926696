/*
 * Lists the files in the local video directory and lets the user play, delete or convert them.
 * Nothing is built until storage permissions are granted: onCreate asks the permission helper, and
 * its success callback runs init. init fills the parallel path and name lists and wires the list,
 * audio and toolbar listeners. Tapping a row plays the file, or toggles its index while in select
 * mode. The more-menu dialog enters select mode and sets m_position, which decides whether the
 * right button deletes or converts the selected files; AdapterReplay draws rows from the name list
 * and the shared selection state.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterDialogList;
import com.zenratro.PlayMP4Activity;
import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LocalVideoFrameLayout;
import com.view.RealView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaLocalVideoActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface {

    private LocalVideoFrameLayout m_layoutVideo;
    private ImageView m_ivAudio;
    private RealView m_realView;
    /**
     * Paths and names are parallel lists filled from the same directory listing, so index i in one
     * matches index i in the other and row i in the adapter.
     */
    private ArrayList<String> m_filePaths;
    private ArrayList<String> m_fileNames;
    private AdapterReplay m_adapter;
    private TextView m_ibBack;
    private TextView m_tvCancel;
    private ImageView m_ivDelete;
    private Button m_btnDelete;
    /**
     * True while rows show checkmarks; taps then toggle selection instead of playing.
     */
    private boolean m_bIsSelectState;
    /**
     * Holds adapter positions, not file paths, so entries only match files while the lists keep
     * their current order.
     */
    private List<Integer> m_listSelectedPicsIndex;
    private PermissionHelper m_permissionHelper;
    /**
     * Row picked in the more-menu dialog: 0 means the right button deletes, any other value means
     * it converts and saves; starts at 0.
     */
    private int m_position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_local_video);

        //创建帮助类并声明权限
        m_permissionHelper = new PermissionHelper(this, this);
        // Views and lists are only created in init, after permission is granted, so every other
        // method relies on that having happened; a denial finishes the activity.
        m_permissionHelper.requestPermissions();
    }

    private void createVideoView() {
        m_realView = new RealView(this);
        m_realView.setNetInfo(new StructNetInfo());
        m_realView.setShowPlaySeekBar();
        m_realView.setShowBorder(false);
        m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        // m_realView stays null if permission was never granted, because init never ran.
        if (m_realView != null) {
            m_realView.closeAudio();
            m_realView.stopPlayLocalFile();
        }
        super.onDestroy();
    }

    /**
     * Toggles the row's checkmark and its index in the selection. position is an Integer, so
     * remove resolves to remove(Object) and drops that value, not the element at that index; e.g.
     * selecting rows 3 then 0 and tapping row 3 again leaves [0].
     */
    private void imageSelectedState(View view, final Integer position) {
        ImageView iv_image_selected_state = view.findViewById(R.id.iv_image_selected_state);
        if (m_listSelectedPicsIndex.contains(position)) {
            iv_image_selected_state.setImageResource(R.drawable.image_no_selected);
            m_listSelectedPicsIndex.remove(position);
        } else {
            iv_image_selected_state.setImageResource(R.drawable.image_selected);
            m_listSelectedPicsIndex.add(position);
        }
    }

    /**
     * Deletes one file after confirmation. Lists are updated by value, not index; since names
     * within one directory are unique, remove drops exactly the matching entry from each list,
     * keeping them parallel.
     */
    public void delVideoDialog(final String path, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater factory = LayoutInflater.from(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + "\n" + name);

        // 确定删除
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                //删除指定路径文件
                FileUtil.deleteFile(new File(path));
                m_filePaths.remove(path);
                m_fileNames.remove(name);
                //刷新UI
                m_adapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        // 取消
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    private void init() {
        setTitle(R.string.setting_local_video);
        setBackButton();

        m_layoutVideo = (LocalVideoFrameLayout) findViewById(R.id.layout_video);
        ListView listView = (ListView) findViewById(R.id.lv_onlineFile);
        m_ivAudio = (ImageView) findViewById(R.id.iv_audio);
        createVideoView();
        m_filePaths = new ArrayList<>();
        m_fileNames = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, which leaves both
        // lists empty; otherwise order follows whatever the file system returns.
        File[] dirVideos = new File(FileUtil.getLocalVideoPath()).listFiles();
        if (dirVideos != null) {
            for (int i = 0; i < dirVideos.length; i++) {
                File file = dirVideos[i];
                m_filePaths.add(file.getPath());//把文件的路径保存起来
                m_fileNames.add(file.getName());//把文件名字保存起来
            }
        }

        m_adapter = new AdapterReplay(this);
        listView.setAdapter(m_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 编辑模式
                if (m_bIsSelectState) {
                    imageSelectedState(view, position);
                } else {
                    // Files ending in .mp4 open in PlayMP4Activity with the path under
                    // "IT_DATA_KEY"; any other file plays in the embedded view.
                    if (m_fileNames.get(position).endsWith(".mp4")) {
                        Intent intent = new Intent(MaLocalVideoActivity.this, PlayMP4Activity.class);
                        intent.putExtra("IT_DATA_KEY", m_filePaths.get(position));
                        startActivity(intent);
                    } else {
                        if (m_realView != null) {
                            // Audio and current playback are stopped before the new file starts,
                            // so only one file plays at a time.
                            m_realView.closeAudio();
                            m_realView.stopPlayLocalFile();
                            m_realView.startPlayLocalFile(m_filePaths.get(position));
                            m_ivAudio.setImageResource(R.drawable.replay_open_audio);
                            // Audio is opened 500 ms after playback starts, on a separate thread
                            // so the sleep does not block the UI thread; the icon is switched to
                            // open before that happens.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(500);
                                    m_realView.openAudio();
                                }
                            }).start();
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 非编辑模式
                if (!m_bIsSelectState) {
                    // Playback is stopped before asking to delete, so the file being deleted is
                    // not left playing. Returning true consumes the long press so the normal click
                    // handler does not also run.
                    if (m_realView.isPlay())
                        m_realView.stopPlayLocalFile();
                    delVideoDialog(m_filePaths.get(position), m_fileNames.get(position));
                }
                return true;
            }
        });
        m_ivAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon changes only when openAudio or closeAudio reports success, so a failed
                // toggle leaves the icon matching the real audio state.
                if (!m_realView.isAudio()) {
                    if (m_realView.openAudio())
                        m_ivAudio.setImageResource(R.drawable.replay_open_audio);
                } else {
                    if (m_realView.closeAudio())
                        m_ivAudio.setImageResource(R.drawable.replay_close_audio);
                }
            }
        });

        m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, MaLocalVideoActivity.this);
        m_btnDelete = ButtonUtil.setButtonListener(this, R.id.btn_right, MaLocalVideoActivity.this);
        m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, MaLocalVideoActivity.this);
        m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, MaLocalVideoActivity.this);
        m_ivDelete.setImageResource(R.drawable.all_more_black);
        m_ivDelete.setVisibility(View.VISIBLE);
        // The selection list must exist before select mode is entered, since row clicks and
        // getView read it there.
        m_listSelectedPicsIndex = new ArrayList<>();
    }

    /**
     * Shows the action menu; the chosen row index becomes m_position and switches the toolbar into
     * select mode, hiding back and more and showing cancel and the right button. Selection is
     * cleared here, the only place it is reset, and any playback is stopped.
     */
    private void showDialogSelect(ArrayList list) {
        View dialogList = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        AdapterDialogList adapter = new AdapterDialogList(this, list);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(dialogList);
        ListView listView = dialogList.findViewById(R.id.listview);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_position = position;
                if (position == 0) {
                    // Row 0 is delete, so the button reads delete; any other row labels it save.
                    m_btnDelete.setText(R.string.all_del);
                } else {
                    m_btnDelete.setText(R.string.all_save);
                }
                if (m_realView.isPlay())
                    m_realView.stopPlayLocalFile();
                m_ibBack.setVisibility(View.GONE);
                m_ivDelete.setVisibility(View.GONE);
                m_tvCancel.setVisibility(View.VISIBLE);
                m_tvCancel.setText(R.string.all_cancel);
                m_btnDelete.setVisibility(View.VISIBLE);
                m_bIsSelectState = true;
                m_listSelectedPicsIndex.clear();
                m_adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
        DailogUtil util = new DailogUtil();
        util.setDailog(dialog, dialogList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // With m_position 0 the selected files are deleted; an empty selection only shows a
            // hint and stays in select mode.
            if (m_position == 0) {
                if (m_listSelectedPicsIndex.size() == 0) {
                    ToastUtil.showTips(R.string.video_select_hint);
                } else {
                    for (Integer position : m_listSelectedPicsIndex) {
                        String path = m_filePaths.get(position);
                        FileUtil.deleteFile(new File(path));
                    }
                    // Both lists are rebuilt from the directory instead of removing by index,
                    // because removing several indices one at a time shifts later ones; e.g. after
                    // deleting row 1, the file that was row 3 becomes row 2.
                    m_filePaths.clear();
                    m_fileNames.clear();
                    File[] dirVideos = new File(FileUtil.getLocalVideoPath()).listFiles();
                    for (int i = 0; i < dirVideos.length; i++) {
                        File file = dirVideos[i];
                        m_filePaths.add(file.getPath());//把文件的路径保存起来
                        m_fileNames.add(file.getName());//把文件名字保存起来
                    }
                    // Leaves select mode and restores the normal toolbar once deletion is done.
                    m_tvCancel.setVisibility(View.GONE);
                    m_ibBack.setVisibility(View.VISIBLE);
                    m_ivDelete.setVisibility(View.VISIBLE);
                    m_btnDelete.setVisibility(View.GONE);
                    m_bIsSelectState = false;
                    m_adapter.notifyDataSetChanged();
                }
            } else {
                ArrayList<String> listOldHandles = new ArrayList<>();
                ArrayList<String> listNewHandles = new ArrayList<>();

                // Selected indices are mapped to paths before conversion starts; each path gets a
                // target from FileUtil.getPublicDataFilePath and is converted through NetCore,
                // then the screen shows success and closes.
                for (int i = 0; i < m_listSelectedPicsIndex.size(); i++) {
                    listOldHandles.add(m_filePaths.get(m_listSelectedPicsIndex.get(i)));
                }
                for (int i = 0; i < listOldHandles.size(); i++) {
                    listNewHandles.add(FileUtil.getPublicDataFilePath());
                    //利用文件转换MP4
                    NetCore.VSChangeVideoToMp4(NetCore.VPOpenHandle(5), String.valueOf(listOldHandles.get(i)), String.valueOf(listNewHandles.get(i)));
                }
                ToastUtil.showTips(R.string.all_ctrl_success);
                finish();
            }
        } else if (v.getId() == R.id.tv_left) {
            // Cancel leaves select mode and restores the toolbar without touching files; the
            // selected indices stay in the list until the next menu choice clears them.
            m_bIsSelectState = false;
            m_tvCancel.setVisibility(View.GONE);
            m_ibBack.setVisibility(View.VISIBLE);
            m_ivDelete.setVisibility(View.VISIBLE);
            m_btnDelete.setVisibility(View.GONE);
            m_adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.ib_left) {
            finish();
        } else if (v.getId() == R.id.iv_more) {
            // Menu order defines m_position: index 0 is delete, index 1 is save to phone.
            ArrayList<String> list = new ArrayList<>();
            list.add(getResources().getString(R.string.all_del));
            list.add(getResources().getString(R.string.all_save_phone));
            showDialogSelect(list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports whether it handled the result; if not, the result is passed to the
        // base class.
        if ((!m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Reached only after both storage permissions are granted; this is where the screen is
     * actually built.
     */
    @Override
    public void requestPermissionsSuccess() {
        // 允许权限，加载列表数据
        init();
    }

    @Override
    public void requestPermissionsFail() {
        // Without storage access the list cannot be read, so the screen closes.
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    /**
     * Builds one row per entry in m_fileNames; item and id are simply the position.
     */
    class AdapterReplay extends BaseAdapter {
        private LayoutInflater s_inflater;

        AdapterReplay(Context context) {
            s_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_fileNames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup viewGroup) {
            // A fresh row is inflated on each call instead of reusing v, so every redraw after
            // notifyDataSetChanged reflects the current select mode and selection.
            v = s_inflater.inflate(R.layout.item_card_area, null);
            TextView textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setText(m_fileNames.get(position));
            ImageView iv = (ImageView) v.findViewById(R.id.iv_image_selected_state);
            if (m_bIsSelectState) {
                // contains(position) autoboxes to Integer and compares by value, matching the
                // entries added in imageSelectedState.
                if (m_listSelectedPicsIndex.contains(position))
                    iv.setImageResource(R.drawable.image_selected);
                else
                    iv.setImageResource(R.drawable.image_no_selected);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            return v;
        }
    }
}
