/*
 * Renders a list of StructEditItem rows, choosing each row's layout and bindings from the item's
 * type value. Row kinds include title and content rows, SlipButton toggle rows, selector rows,
 * status icon rows, numbered pair-text rows and a blank row. A toggle change writes the new enable
 * state back into the shared item list and, if a CallBackListener is set, reports the position
 * with "T" or "F". The row count is cached and refreshed only in notifyDataSetChanged, so callers
 * that change the list must call it. Only types 9, 10 and 14 reuse convertView, through tag-based
 * caches.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class AdapterSimpleEdit extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Optional. While it is null, toggle changes still update the items, but no callback is made.
     */
    private CallBackListener m_callBackListener;
    /**
     * Assigned by reference, so the caller's list and the setEnable calls made by the toggles act
     * on the same item objects.
     */
    private List<StructEditItem> m_listEditItem;
    /**
     * Snapshot of the list size. getCount returns this value, not the live size, until
     * notifyDataSetChanged refreshes it.
     */
    private int m_s32Size;

    public AdapterSimpleEdit(Context context, List<StructEditItem> item) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        // A null argument becomes an empty list, so getCount returns zero.
        if (item != null) {
            m_listEditItem = item;
        } else {
            m_listEditItem = new ArrayList<>();
        }
        m_s32Size = m_listEditItem.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return m_s32Size;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public StructEditItem getItem(int position) {
        // Returns the item object held in the list. A position outside the list makes List.get
        // throw IndexOutOfBoundsException.
        return m_listEditItem.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the cached count before the base class notifies observers. For example, after
        // the caller grows the list from 3 to 5 items, the view asks for 5 rows rather than 3.
        m_s32Size = m_listEditItem.size();
        super.notifyDataSetChanged();
    }

    public void setCallBackListener(CallBackListener listener) {
        m_callBackListener = listener;
    }

    /**
     * Each branch handles one type value. An item whose type matches no branch returns convertView
     * exactly as it was passed in, which may be null.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Types 1, 3 and 6 share one title and content row. This row, like most branches below, is
        // freshly inflated on every call.
        if (m_listEditItem.get(position).getType() == 1 || m_listEditItem.get(position).getType() == 3 ||
                m_listEditItem.get(position).getType() == 6) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(m_listEditItem.get(position).getContent());
            ImageView ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
            // INVISIBLE hides the arrow but keeps its space in the layout, so content of editable
            // and non-editable rows takes the same room.
            if (!m_listEditItem.get(position).isEdit()) {
                ivNext.setVisibility(View.INVISIBLE);
            }
        } else if (m_listEditItem.get(position).getType() == 2) {
            convertView = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
            ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(m_listEditItem.get(position).getTitle());
            SlipButton sbtZoneBypass = (SlipButton) convertView.findViewById(R.id.sbtn_zone_bypass);
            /**设置默认值*/
            sbtZoneBypass.setSelect(m_listEditItem.get(position).isEnable());
            // The listener reads the item position back from this tag rather than from the
            // position parameter.
            sbtZoneBypass.setTag(position);
            sbtZoneBypass.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean checkState) {
                    // Example: switching the row at position 3 on marks item 3 enabled and calls
                    // onVideoCallBack(0, 3, "T"). Switching it off clears the flag and sends "F".
                    int pos = (int) v.getTag();
                    if (checkState) {
                        m_listEditItem.get(pos).setEnable(true);
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(0, pos, "T");
                        }
                    } else {
                        m_listEditItem.get(pos).setEnable(false);
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(0, pos, "F");
                        }
                    }
                }
            });
        } else if (m_listEditItem.get(position).getType() == 4) {
            // Type 4 is a blank row with nothing bound to it.
            convertView = m_inflater.inflate(R.layout.item_ma_empty, null);
        } else if (m_listEditItem.get(position).getType() == 8) {
            convertView = m_inflater.inflate(R.layout.item_ma_selector, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_selected);
            // Only items whose selected flag is set show the mark. All others hide it and keep its
            // space.
            if (m_listEditItem.get(position).isSelected()) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.INVISIBLE);
            }
        } else if (m_listEditItem.get(position).getType() == 7) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_title, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            // Content is bound only when it is non-empty. Otherwise tv_content keeps its layout
            // default visibility.
            if (!TextUtils.isEmpty(m_listEditItem.get(position).getContent())) {
                TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(m_listEditItem.get(position).getContent());
            }
        } else if (m_listEditItem.get(position).getType() == 5) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_title, null);
            // An icon value of 0 means no icon, and the icon view keeps its layout default. The
            // title comes from a string resource id, not from getTitle.
            int iconRes = m_listEditItem.get(position).getIconRes();
            if (iconRes != 0) {
                ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                ivIcon.setImageResource(iconRes);
                ivIcon.setVisibility(View.VISIBLE);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitleRes());

        } else if (m_listEditItem.get(position).getType() == 13) {
            // Same layout as type 7, but content is always shown, even when empty, and the next
            // arrow is hidden.
            convertView = m_inflater.inflate(R.layout.item_ma_simple_title, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(m_listEditItem.get(position).getContent());
            convertView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
        } else if (m_listEditItem.get(position).getType() == 15) {
            convertView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(m_listEditItem.get(position).getContent());

        } else if (m_listEditItem.get(position).getType() == 10) {
            // Types 9 and 10 reuse convertView only when its tag is a ViewCache; otherwise a new
            // row is inflated.
            ViewCache viewCache;
            if (convertView == null || !(convertView.getTag() instanceof ViewCache)) {
                convertView = m_inflater.inflate(R.layout.item_type_list, null);
                // The arrow is hidden only when the row is inflated here. The reuse path below
                // does not touch it.
                convertView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
                viewCache = new ViewCache(convertView);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            viewCache.getTitleView().setText(m_listEditItem.get(position).getTitle());
            viewCache.getContentView().setText(m_listEditItem.get(position).getContent());
        } else if (m_listEditItem.get(position).getType() == 9) {
            ViewCache viewCache;
            // Same as type 10, except the arrow keeps the visibility given by the layout.
            if (convertView == null || !(convertView.getTag() instanceof ViewCache)) {
                convertView = m_inflater.inflate(R.layout.item_type_list, null);
                viewCache = new ViewCache(convertView);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            viewCache.getTitleView().setText(m_listEditItem.get(position).getTitle());
            viewCache.getContentView().setText(m_listEditItem.get(position).getContent());
        } else if (m_listEditItem.get(position).getType() == 11) {
            // read-only edit row: content is not editable
            convertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            // Uses the same layout as types 1, 3 and 6. TYPE_NULL turns off text input on the
            // content view, and the next arrow keeps its layout visibility.
            tvContent.setInputType(InputType.TYPE_NULL);
            tvContent.setText(m_listEditItem.get(position).getContent());
        } else if (m_listEditItem.get(position).getType() == 12) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(m_listEditItem.get(position).getTitle());
            TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            int status = m_listEditItem.get(position).getStatus();
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            // Status 0, 1 and 2 select the off, on and unknown icons and hide the status text.
            // Status 3 hides the icon and shows the unregistered text instead. Any other value
            // leaves both views at their layout defaults.
            switch (status) {
                case 0:
                    ivIcon.setImageResource(R.drawable.device_colorlight_off);
                    tvStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    ivIcon.setImageResource(R.drawable.device_colorlight_on);
                    tvStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.device_colorlight_unknown);
                    tvStatus.setVisibility(View.GONE);
                    break;
                case 3:
                    ivIcon.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText(m_context.getString(R.string.all_unregister));
                    break;
                default:
                    break;
            }
        } else if (m_listEditItem.get(position).getType() == 14) {
            // Type 14 reuses convertView only when its tag is a SwitchViewCache. Unlike type 12,
            // status 3 shows the off icon and no views are hidden.
            SwitchViewCache viewCache;
            if (convertView == null || !(convertView.getTag() instanceof SwitchViewCache)) {
                convertView = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
                viewCache = new SwitchViewCache(convertView);
                convertView.setTag(viewCache);
            } else {
                viewCache = (SwitchViewCache) convertView.getTag();
            }
            // In this layout the title goes to tv_name, not tv_title as in the other layouts.
            viewCache.getTitleView().setText(m_listEditItem.get(position).getTitle());
            int status = m_listEditItem.get(position).getStatus();
            ImageView ivIcon = viewCache.getStatusView();
            // A status outside 0 to 3 sets no image, so a reused row keeps the icon of the item it
            // last showed.
            switch (status) {
                case 0:
                    ivIcon.setImageResource(R.drawable.device_colorlight_off);
                    break;
                case 1:
                    ivIcon.setImageResource(R.drawable.device_colorlight_on);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.device_colorlight_unknown);
                    break;
                case 3:
                    ivIcon.setImageResource(R.drawable.device_colorlight_off);
                    break;
                default:
                    break;
            }
            SlipButton sbtEnable = viewCache.getButtonView();
            // State and tag are set on every bind, whether the row is new or reused, so the button
            // shows this item's flag and reports this position.
            sbtEnable.setSelect(m_listEditItem.get(position).isEnable());
            sbtEnable.setTag(position);
            // A new listener is set on each bind. It updates the item and calls back exactly as
            // the type 2 rows do.
            sbtEnable.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean checkState) {
                    int pos = (int) v.getTag();
                    if (checkState) {
                        m_listEditItem.get(pos).setEnable(true);
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(0, pos, "T");
                        }
                    } else {
                        m_listEditItem.get(pos).setEnable(false);
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(0, pos, "F");
                        }
                    }
                }
            });

        } else if (m_listEditItem.get(position).getType() == 16) {
            convertView = m_inflater.inflate(R.layout.item_ma_pair_text, null);
            TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);

            TextView tvTitleDownload = (TextView) convertView.findViewById(R.id.tv_title_download);
            TextView tvContentSub = (TextView) convertView.findViewById(R.id.tv_content_sub);

            // Numbering is one-based: position 0 shows 1 and position 9 shows 10.
            tvNum.setText(String.valueOf(position + 1));
            tvTitle.setText(m_listEditItem.get(position).getTitle());
            tvContent.setText(m_listEditItem.get(position).getContent());
            // The sub-title goes into tv_title_download and the sub-content into tv_content_sub.
            tvTitleDownload.setText(m_listEditItem.get(position).getTitleSub());
            tvContentSub.setText(m_listEditItem.get(position).getContentSub());
        }


        return convertView;
    }

    /**
     * Stored as the tag of type 9 and 10 rows. It keeps the row's root view and looks up the title
     * and content views lazily on first use, so later binds of a reused row skip findViewById.
     */
    private class ViewCache {
        private View viewBase;
        private TextView tvTitle;
        private TextView tvContent;

        private ViewCache(View base) {
            viewBase = base;
        }

        private TextView getTitleView() {
            if (tvTitle == null) {
                tvTitle = (TextView) viewBase.findViewById(R.id.tv_title);
            }
            return tvTitle;
        }

        private TextView getContentView() {
            if (tvContent == null) {
                tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
            }
            return tvContent;
        }
    }

    /**
     * Lazy-lookup cache stored as the tag of type 14 rows. It covers the name text, status icon
     * and SlipButton, each found on first request and then kept.
     */
    private class SwitchViewCache {
        private View viewBase;
        private TextView tvName;
        private ImageView ivStatus;
        private SlipButton sbEnable;

        private SwitchViewCache(View base) {
            viewBase = base;
        }

        private TextView getTitleView() {
            if (tvName == null) {
                tvName = (TextView) viewBase.findViewById(R.id.tv_name);
            }
            return tvName;
        }

        private ImageView getStatusView() {
            if (ivStatus == null) {
                ivStatus = (ImageView) viewBase.findViewById(R.id.iv_status);
            }
            return ivStatus;
        }

        private SlipButton getButtonView() {
            if (sbEnable == null) {
                // Looked up by sbtn_switch. This is a different id from the type 2 toggle's
                // sbtn_zone_bypass, so the two row kinds cannot share this cache.
                sbEnable = (SlipButton) viewBase.findViewById(R.id.sbtn_switch);
            }
            return sbEnable;
        }
    }
}
