/*
 * Shows one row per PayInfo deduction record, with remaining SMS and call counts, total and daily
 * limits with their usage, a time window and a priority flag. The record id and user type passed
 * to the constructor decide whether each row shows a settings icon. A tap on that icon hands the
 * row position to the MyAdapterCallback given through setCallback. Each row is inflated fresh from
 * item_pay_ded on every getView call.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.bean.PayInfo;
import com.midelin.R;

import java.util.ArrayList;

public class AdaptDed extends BaseAdapter {
    /**
     * Receives icon taps. It is set only through setCallback, and onClick calls it without a null
     * check, so it must be set before any row icon can be tapped.
     */
    private MyAdapterCallback m_Callback;
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * m_recordId and m_strUserType are read only by the icon visibility rule in getView and are
     * fixed when the adapter is built.
     */
    private int m_recordId;
    private int m_strUserType;
    private ArrayList<PayInfo> m_arrarylist;

    class ViewHolder {
        ImageView ivIsSetting;
        TextView tvFirst;
        TextView tvId;
        TextView tvName;
        TextView tvPhone;
        TextView tvSms;
        TextView tvSmsMax;
        TextView tvSmsMaxDay;
        TextView tvSmsUsed;
        TextView tvSmsUsedDay;
        TextView tvTelMax;
        TextView tvTelMaxDay;
        TextView tvTelUsed;
        TextView tvTelUsedDay;
        TextView tvTimeEnd;
        TextView tvTimeLimit;
        TextView tvTimeStart;
        TextView tvUserName;

        ViewHolder() {
        }
    }

    public AdaptDed(Context context, int recordId, int userType, ArrayList<PayInfo> arrarylist) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_arrarylist = arrarylist;
        this.m_recordId = recordId;
        this.m_strUserType = userType;
    }

    public int getCount() {
        return this.m_arrarylist.size();
    }

    /**
     * Returns the PayInfo at position itself, unlike the adapters in this package whose getItem
     * returns only the index.
     */
    public Object getItem(int position) {
        return this.m_arrarylist.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Builds a new view and holder on every call without using convertView, then binds every field
     * from the entry at position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(this.m_context, R.layout.item_pay_ded, null);
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvSms = (TextView) view.findViewById(R.id.tv_sms);
        viewHolder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_pay_user_name);
        viewHolder.tvSmsMax = (TextView) view.findViewById(R.id.tv_sms_max);
        viewHolder.tvSmsUsed = (TextView) view.findViewById(R.id.tv_sms_used);
        viewHolder.tvSmsMaxDay = (TextView) view.findViewById(R.id.tv_sms_max_day);
        viewHolder.tvSmsUsedDay = (TextView) view.findViewById(R.id.tv_sms_used_day);
        viewHolder.tvTelMax = (TextView) view.findViewById(R.id.tv_tel_max);
        viewHolder.tvTelUsed = (TextView) view.findViewById(R.id.tv_tel_used);
        viewHolder.tvTelMaxDay = (TextView) view.findViewById(R.id.tv_tel_max_day);
        viewHolder.tvTelUsedDay = (TextView) view.findViewById(R.id.tv_tel_used_day);
        viewHolder.tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
        viewHolder.tvTimeStart = (TextView) view.findViewById(R.id.tv_time_start);
        viewHolder.tvTimeEnd = (TextView) view.findViewById(R.id.tv_time_end);
        viewHolder.tvFirst = (TextView) view.findViewById(R.id.tv_first);
        viewHolder.ivIsSetting = (ImageView) view.findViewById(R.id.setting_pay_user_other);
        // The settings icon rule has two branches. When m_recordId is not 1, the icon is hidden
        // only for user type 9. When m_recordId is 1, it is shown only for user types 5 and 9. For
        // example, recordId 2 with type 9 hides it, while recordId 1 with type 9 shows it.
        if (this.m_recordId != 1) {
            if (this.m_strUserType == 9) {
                viewHolder.ivIsSetting.setVisibility(View.GONE);
            } else {
                viewHolder.ivIsSetting.setVisibility(View.VISIBLE);
            }
        } else if (this.m_strUserType == 5 || this.m_strUserType == 9) {
            viewHolder.ivIsSetting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIsSetting.setVisibility(View.GONE);
        }
        viewHolder.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
        // position is final so the listener reports the index of the row it was created for. The
        // click goes straight to m_Callback, and AdaptDed.this is needed to reach it from the
        // anonymous class.
        viewHolder.ivIsSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdaptDed.this.m_Callback.onItemClick(position);
            }
        });
        viewHolder.tvId.setText(this.m_arrarylist.get(position).getUserAccount());
        viewHolder.tvName.setText(this.m_arrarylist.get(position).getUserName());
        viewHolder.tvSms.setText(String.valueOf(this.m_arrarylist.get(position).getRemaSmsNum()));
        viewHolder.tvPhone.setText(String.valueOf(this.m_arrarylist.get(position).getRemaPhoneNum()));
        // A null or empty otherId shows the all_pay_deduct_user_oneself string. Any other value is
        // shown as it is.
        String useName = (this.m_arrarylist.get(position).getOtherId() == null || this.m_arrarylist.get(position).getOtherId().isEmpty()) ? this.m_context.getString(R.string.all_pay_deduct_user_oneself) : this.m_arrarylist.get(position).getOtherId();
        viewHolder.tvUserName.setText(useName);
        // A zero total or daily limit is shown as the all_pay_deduct_limit_not string instead of
        // the digit 0. The same rule holds for the SMS and the call limits, while the used counts
        // are always printed as numbers.
        viewHolder.tvSmsMax.setText(this.m_arrarylist.get(position).getMaxSms() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arrarylist.get(position).getMaxSms()));
        viewHolder.tvSmsUsed.setText(String.valueOf(this.m_arrarylist.get(position).getCntSms()));
        viewHolder.tvSmsMaxDay.setText(this.m_arrarylist.get(position).getDaySms() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arrarylist.get(position).getDaySms()));
        viewHolder.tvSmsUsedDay.setText(String.valueOf(this.m_arrarylist.get(position).getUseSms()));
        viewHolder.tvTelMax.setText(this.m_arrarylist.get(position).getMaxTel() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arrarylist.get(position).getMaxTel()));
        viewHolder.tvTelUsed.setText(String.valueOf(this.m_arrarylist.get(position).getCntTel()));
        viewHolder.tvTelMaxDay.setText(this.m_arrarylist.get(position).getDayTel() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arrarylist.get(position).getDayTel()));
        viewHolder.tvTelUsedDay.setText(String.valueOf(this.m_arrarylist.get(position).getUseTel()));
        // Both the time-limit flag and the priority flag below use the same pair of strings,
        // all_deduct_first_is and all_deduct_first_is_not, chosen by their boolean.
        viewHolder.tvTimeLimit.setText(this.m_arrarylist.get(position).isUseTime() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);
        viewHolder.tvTimeStart.setText(this.m_arrarylist.get(position).getStartTime());
        viewHolder.tvTimeEnd.setText(this.m_arrarylist.get(position).getEndTime());
        viewHolder.tvFirst.setText(this.m_arrarylist.get(position).isOtherPrioriy() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);
        return view;
    }

    /**
     * Replaces any earlier callback. Rows already on screen also use the new one, because each
     * listener reads the field when the tap happens.
     */
    public void setCallback(MyAdapterCallback callBack) {
        this.m_Callback = callBack;
    }
}
