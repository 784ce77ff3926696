/*
 * Adapts a list of scenes into rows. Each row shows the scene name, a one-letter kind tag and a
 * background looked up from saved preferences, along with either an enable switch or open and
 * close buttons. Each control carries its row position as a tag, and user actions go to one
 * OnItemSwitchListener as (position, on/off). Only the switch also writes the new enabled flag
 * back into the shared scene list; the buttons report without changing it.
 */
package com.activity.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.activity.scene.ReqLocalSceneInfo;
import com.midelin.R;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.ElevenFiveLinearLayout;

import java.util.List;

public class StAdapterScene extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<ReqLocalSceneInfo.Scene> m_listScene;
    private OnItemSwitchListener m_onItemSwitchListener;

    public StAdapterScene(Context context, List<ReqLocalSceneInfo.Scene> listScene) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listScene = listScene;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty rather than throwing.
        if (null != m_listScene) {
            return m_listScene.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the scene, so a caller that wants the scene must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no listener from
        // an earlier binding is still attached.
        convertView = m_inflater.inflate(R.layout.item_st_scene, null);

        ReqLocalSceneInfo.Scene scene = m_listScene.get(position);

        ElevenFiveLinearLayout llBg = (ElevenFiveLinearLayout) convertView.findViewById(R.id.ll_bg);
        TextView tvOption = (TextView) convertView.findViewById(R.id.tv_option);
        Button btnOpen = (Button) convertView.findViewById(R.id.btn_open);
        Button btnClose = (Button) convertView.findViewById(R.id.btn_close);
        LinearLayout llManual = (LinearLayout) convertView.findViewById(R.id.layout_manual);
        Switch swEnable = (Switch) convertView.findViewById(R.id.sw_enable);
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);

        tvOption.setText(scene.getN());
        // Runs before the listener below is attached, so setting the initial state triggers no
        // callback.
        swEnable.setChecked(scene.isE());

        swEnable.setTag(position);
        swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int s32Group = 0;

                // Only react to user toggles, not programmatic setChecked calls
                if (buttonView.isPressed() == false) {
                    return;
                }

                // The tag identifies the row rather than a captured position; it was set to the
                // position just above.
                s32Group = (Integer) buttonView.getTag();
                if (null != m_onItemSwitchListener) {
                    m_onItemSwitchListener.onCheckedChanged(s32Group, isChecked);
                }
                // The listener is called before the list is updated, so during the callback the
                // scene still holds its previous enabled flag.
                m_listScene.get(s32Group).setE(isChecked);
            }
        });

        // Kind 2 is a manual scene with open/close buttons, 1 is relay, others are timer
        if (scene.getK() == 2) {
            swEnable.setVisibility(View.GONE);
            llManual.setVisibility(View.VISIBLE);
            tvType.setText("M");
        }
        else {
            swEnable.setVisibility(View.VISIBLE);
            llManual.setVisibility(View.GONE);
            tvType.setText(scene.getK() == 1 ? "R" : "T");
        }

        btnOpen.setTag(position);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int s32Group = 0;

                // Reads the row from the tag; a press always reports true, whatever the scene's
                // stored flag.
                s32Group = (Integer) view.getTag();
                if (null != m_onItemSwitchListener) {
                    m_onItemSwitchListener.onCheckedChanged(s32Group, true);
                }
            }
        });

        btnClose.setTag(position);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int s32Group = 0;

                s32Group = (Integer) view.getTag();
                if (null != m_onItemSwitchListener) {
                    m_onItemSwitchListener.onCheckedChanged(s32Group, false);
                }
            }
        });

        // The preference key is the scene name concatenated with its B value, so two scenes with
        // an equal name and B share one background.
        DeviceUtil.setSceneBg(llBg, SharedPreferencesUtil.getStSceneBg(scene.getN() + scene.getB()));

        return convertView;
    }

    public void setOnItemSwitchListener(OnItemSwitchListener onItemSwitchListener) {
        m_onItemSwitchListener = onItemSwitchListener;
    }

    public interface OnItemSwitchListener {
        void onCheckedChanged(int groupIdx, boolean enable);
    }
}
