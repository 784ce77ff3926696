/*
 * Grid of video-screen functions built from the frag_video_function string array, all with the
 * same default icon. The tapped position picks the action: 0 and 1 call the host's screenshot and
 * record methods, 2 opens local screenshots, and any other position opens local recordings.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.midelin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频界面的功能页: 截图, 录像(宿主执行), 本地图片, 本地录像
 */
public class MaFunctionFragment extends Fragment {
    /**
     * Set only when the host is a MaBaseVideoActivity; positions 0 and 1 call it directly.
     */
    private MaBaseVideoActivity m_videoActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the channel grid layout, whose root is cast to GridView.
        GridView gvFunction = (GridView) inflater.inflate(R.layout.fragment_ma_ch, container, false);
        String[] arrayNames = getResources().getStringArray(R.array.frag_video_function);
        List<HashMap<String, Object>> listMap = new ArrayList<>();
        for (String strName : arrayNames) {
            HashMap<String, Object> map = new HashMap<>();
            // The keys "Icon" and "Name" must match the from-array below, which binds them in
            // order to imageView and textView.
            map.put("Icon", R.drawable.image_default);
            map.put("Name", strName);
            listMap.add(map);
        }
        gvFunction.setAdapter(new SimpleAdapter(inflater.getContext(), listMap, R.layout.grindview_function,
                new String[]{"Icon", "Name"}, new int[]{R.id.imageView, R.id.textView}));
        gvFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Actions follow the array's order, so reordering frag_video_function changes what
                // each cell does; every position from 3 up opens local videos.
                switch (position) {
                    case 0:
                        m_videoActivity.videoShotScreen();
                        break;
                    case 1:
                        m_videoActivity.videoRecord();
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), MaLocalShotScreenActivity.class));
                        break;
                    default:
                        startActivity(new Intent(getActivity(), MaLocalVideoActivity.class));
                        break;
                }
            }
        });
        return gvFunction;
    }
}
