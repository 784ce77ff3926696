/*
 * Shows one row per PayInfo limit record, with remaining SMS and call counts, total and daily
 * limits with their usage, and a time window. It has the same layout pattern as the deduction
 * adapter but has no other-user or priority fields. The record id and user type given to the
 * constructor decide whether each row's settings icon appears, and a tap on that icon passes the
 * row position to the MyAdapterCallback set through setCallback. Rows are inflated fresh from
 * item_pay_limit on every call.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.bean.PayInfo;
import com.midelin.R;

import java.util.ArrayList;

public class AdaptLimit extends BaseAdapter {
    /**
     * Receives icon taps. It is only assigned by setCallback and is called without a null check,
     * so it must be set before a tap.
     */
    private MyAdapterCallback m_Callback;
    private Context m_context;
    private int m_recordId;
    private int m_strUserType;
    private ArrayList<PayInfo> m_arraylist;

    class ViewHolder {
        ImageView ivIsSetting;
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

        ViewHolder() {
        }
    }

    public AdaptLimit(Context context, int recordId, int userType, ArrayList<PayInfo> arrayList) {
        this.m_context = context;
        this.m_arraylist = arrayList;
        this.m_recordId = recordId;
        this.m_strUserType = userType;
    }

    public int getCount() {
        return this.m_arraylist.size();
    }

    /**
     * Returns the PayInfo entry itself rather than its index.
     */
    public Object getItem(int position) {
        return this.m_arraylist.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Creates a new row and holder each time and ignores convertView. All text comes from the
     * entry at position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(this.m_context, R.layout.item_pay_limit, null);
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvSms = (TextView) view.findViewById(R.id.tv_sms);
        viewHolder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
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
        viewHolder.ivIsSetting = (ImageView) view.findViewById(R.id.setting_pay_user_other);
        // Any record id other than 0 always shows the icon. Record id 0 shows it only for user
        // types 5 and 9. For example, recordId 0 with type 3 hides it, while recordId 1 with type
        // 3 shows it.
        if (this.m_recordId != 0) {
            viewHolder.ivIsSetting.setVisibility(View.VISIBLE);
        } else if (this.m_strUserType == 5 || this.m_strUserType == 9) {
            viewHolder.ivIsSetting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIsSetting.setVisibility(View.GONE);
        }
        viewHolder.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
        // The final position is captured so each row's listener reports its own index to
        // m_Callback.
        viewHolder.ivIsSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdaptLimit.this.m_Callback.onItemClick(position);
            }
        });
        // The id column here comes from getUserId, whereas the deduction adapter fills the same
        // tv_id from getUserAccount.
        viewHolder.tvId.setText(this.m_arraylist.get(position).getUserId());
        viewHolder.tvName.setText(this.m_arraylist.get(position).getUserName());
        viewHolder.tvSms.setText(String.valueOf(this.m_arraylist.get(position).getRemaSmsNum()));
        viewHolder.tvPhone.setText(String.valueOf(this.m_arraylist.get(position).getRemaPhoneNum()));
        // A zero total or daily limit, for SMS or calls, shows the all_pay_deduct_limit_not
        // string. A non-zero limit is printed as a number.
        viewHolder.tvSmsMax.setText(this.m_arraylist.get(position).getMaxSms() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arraylist.get(position).getMaxSms()));
        viewHolder.tvSmsUsed.setText(String.valueOf(this.m_arraylist.get(position).getCntSms()));
        viewHolder.tvSmsMaxDay.setText(this.m_arraylist.get(position).getDaySms() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arraylist.get(position).getDaySms()));
        viewHolder.tvSmsUsedDay.setText(String.valueOf(this.m_arraylist.get(position).getUseSms()));
        viewHolder.tvTelMax.setText(this.m_arraylist.get(position).getMaxTel() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arraylist.get(position).getMaxTel()));
        viewHolder.tvTelUsed.setText(String.valueOf(this.m_arraylist.get(position).getCntTel()));
        viewHolder.tvTelMaxDay.setText(this.m_arraylist.get(position).getDayTel() == 0 ? this.m_context.getString(R.string.all_pay_deduct_limit_not) : String.valueOf(this.m_arraylist.get(position).getDayTel()));
        viewHolder.tvTelUsedDay.setText(String.valueOf(this.m_arraylist.get(position).getUseTel()));
        // isUseTime picks between the all_deduct_first_is and all_deduct_first_is_not strings. The
        // start and end times are shown as given.
        viewHolder.tvTimeLimit.setText(this.m_arraylist.get(position).isUseTime() ? R.string.all_deduct_first_is : R.string.all_deduct_first_is_not);
        viewHolder.tvTimeStart.setText(this.m_arraylist.get(position).getStartTime());
        viewHolder.tvTimeEnd.setText(this.m_arraylist.get(position).getEndTime());
        return view;
    }

    /**
     * The latest callback wins, and existing rows pick it up because the field is read at click
     * time.
     */
    public void setCallback(MyAdapterCallback callBack) {
        this.m_Callback = callBack;
    }
}
