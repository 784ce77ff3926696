/*
 * Shows one alarm panel's arm state, area states, signal, temperature and a paged alarm log for a
 * chosen day, and sends arm, stay, disarm, clear and emergency commands to it. onCreate reads the
 * device map from the intent, wires the views, draws the starting state, then asks for the
 * temperature and for the total count of alarm records. Every network reply arrives on m_handler
 * and is routed by the last label of its label array to the state views, signal icons, per-area
 * states or the alarm list. The log is fetched in two phases: a total-only query first, then pages
 * of ten starting at m_s32Offset. m_s32IsOnlyGetTotal tells the reply handler which phase it is
 * in, and m_bIsLoading keeps onLoad from starting a second page while one is pending.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.b2c.MaWiFiGsm65SettingActivity;
import com.activity.panel.b2c.MaWiFiGsm66SettingActivity;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * Implements the list's load-more listener, so scrolling to the bottom of m_lvList calls onLoad to
 * fetch the next page of alarm records.
 */
public class MaNewB2cIndexNewActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * State codes that setDevStateUI switches on: 1 and 2 draw disarm and stay, 3 draws the armed
	 * images and text, and 0 or any other value falls to the unknown branch.
	 */
	private final int ALARM_STATUM_ARM = 0;
	private final int ALARM_STATUM_DISARM = 1;
	private final int ALARM_STATUM_STAY = 2;
	private final int ALARM_STATUM_CLEAR = 3;
	/**
	 * Last label of the area query and of the area change; m_handler compares reply labels against
	 * these two strings.
	 */
	private String thirdLabelGet = "GetArea";
	private String thirdLabelSet = "SetArea";
	/**
	 * Phase flag values for m_s32IsOnlyGetTotal: 1 asks only for the record count, 2 asks for a
	 * page of records.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	/**
	 * Message codes posted to m_handlerUi once a log reply has been parsed.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	/**
	 * Page size, sent as Index1 with every page request.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;
	/**
	 * Record count from the total-only reply; 0 means none were found or no count is known yet,
	 * and onLoad then keeps paging instead of stopping.
	 */
	private int m_s32Total;
	/**
	 * Number of records already held in m_listAlarmInfo, sent as Index0 so the next page starts
	 * right after them.
	 */
	private int m_s32Offset;
	/**
	 * Which phase the last log request belonged to; set before the request is built and read again
	 * when its reply comes back.
	 */
	private int m_s32IsOnlyGetTotal;
	/**
	 * True from the moment a log request is started until m_handlerUi handles its result, whether
	 * success or failure.
	 */
	private boolean m_bIsLoading;


	/**
	 * Bounds of the log query, kept as local "yyyy-MM-dd HH:mm:ss" text and converted with
	 * DateUtil.local2UTC at send time when m_bIsUtcDate is set.
	 */
	private String m_strStartTime;
	private String m_strEndTime;
	/**
	 * Rows shown by the list; the adapter is built on this same list, so rows are changed in place
	 * and notifyDataSetChanged is called afterwards.
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	private AnimationDrawable m_loadAnim;

	/**
	 * Device type from the intent; decides which settings, switch and emergency paths are used and
	 * whether signal is polled.
	 */
	private long m_s64DevType;
	private ImageView m_ivGsm;
	private ImageView m_ivWifi;
	private TextView m_tvTemperature;
	private int m_selectView;
	private String m_strDevId;
	private ImageView m_ivLoading;
	private PullAbleLoadMoreListView m_lvList;
	private LinearLayout m_lyArea;
	private LinearLayout m_lyLog;
	private View m_AreaView;
	private View m_LogView;
	private TextView m_tvArea;
	private TextView m_tvLog;
	private ImageView m_ivDefense;
	/**
	 * Root layout whose background color follows the drawn arm state.
	 */
	private LinearLayout m_llRoot;
	private TextView m_tvDefense;
	private TextView m_tvDefenseInfo;
	private ImageView m_ivLearnDefense;
	private ImageView m_ivStayDefense;
	private ImageView m_ivCacelDefense;
	/**
	 * Row that holds one round button per area, rebuilt by getAreaNum.
	 */
	private LinearLayout m_linearLayout;
	/**
	 * Index of the selected area button; starts at 0, so the first area is shown until another is
	 * tapped.
	 */
	private int m_s32SelectArea;
	/**
	 * Status of each area keyed by its position in the Ln list of the GetArea reply.
	 */
	private SparseArray<Integer> m_saAreaAlarmState;
	/**
	 * Last state taken as confirmed, from the intent, a successful set reply or a broadcast.
	 */
	private int m_s32AlarmState;
	/**
	 * State to show once a pending set command succeeds; setDevStateUI also overwrites it with
	 * whatever it draws.
	 */
	private int m_s32AlarmStateTemp;
	/**
	 * Chooses whether query times and alarm times are sent as UTC; set in onCreate from the stored
	 * server version.
	 */
	private boolean m_bIsUtcDate;
	/**
	 * Old panels take a numeric state through SetAlarmState, newer ones a DevStatus string through
	 * SetAlarmStatus, and the two use different numbers for stay and disarm.
	 */
	private boolean m_bIsOldPanel;
	//新增控件
	private Button m_btnClearAlarm;
	private Button m_btnMOre;

    /**
     * One dialog, created in onCreate, reused for the bottom "more" sheet; its content is inflated
     * again each time it is shown.
     */
    private Dialog m_dialog;
	/**
	 * msg.what carries the tapped area index; that button is drawn filled with white text and all
	 * others outlined.
	 */
	Handler m_AreaHandle = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Every child is cast to Button, which holds because getAreaNum adds only Buttons to
			// this row.
			for (int i = 0; i < m_linearLayout.getChildCount(); i++) {
				Button btn = (Button) m_linearLayout.getChildAt(i);
				if (i == msg.what) {
					btn.setBackgroundResource(R.drawable.bg_circle_area);
					btn.setTextColor(getResources().getColor(R.color.white));
				} else {
					btn.setBackgroundResource(R.drawable.bg_circle_area_white);
					btn.setTextColor(getResources().getColor(R.color.new_zone_text));
				}

			}
			return false;
		}
	});

    //撤布防
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Old panels send the number as State: leave 0, stay 1, disarm 2, clear alarm 3.
            if (m_bIsOldPanel) {
                //旧版密码面板
                int armState = 0;
                switch (view.getId()) {
                    case R.id.iv_leaveDefense:
                        // Leaving arms the panel, so success draws ALARM_STATUM_CLEAR, the value
                        // setDevStateUI shows as armed, while 0 is sent.
                        m_s32AlarmStateTemp = ALARM_STATUM_CLEAR;
                        break;

                    case R.id.iv_stayDefense:
                        armState = 1;
                        m_s32AlarmStateTemp = ALARM_STATUM_STAY;
                        break;

                    case R.id.iv_cancelDefense:
                        armState = 2;
                        m_s32AlarmStateTemp = ALARM_STATUM_DISARM;
                        break;

                    case R.id.btn_clearAlarm:
                        // Clearing the alarm keeps the current state, so a successful reply
                        // redraws it.
                        m_s32AlarmStateTemp = m_s32AlarmState;
                        armState = 3;
                        break;

                    default:
                        return;
                }
                // The view id is passed along because the new-panel branch of setAreaAlarmStatus
                // builds its command text from it.
                setAreaAlarmStatus(view.getId(), armState);
            } else {
                // New panels send the number after the type text: leave 0, stay 2, disarm 1, so
                // tapping stay sends "TYP,STAY|2".
                int armState = 0;
                switch (view.getId()) {
                    case R.id.iv_leaveDefense:
                        m_s32AlarmStateTemp = ALARM_STATUM_CLEAR;
                        break;

                    case R.id.iv_stayDefense:
                        armState = 2;
                        m_s32AlarmStateTemp = ALARM_STATUM_STAY;
                        break;

                    case R.id.iv_cancelDefense:
                        armState = 1;
                        m_s32AlarmStateTemp = ALARM_STATUM_DISARM;
                        break;

                    // The clear-alarm button reaches this branch too and returns without sending
                    // anything, since it has no case here.
                    default:
                        return;
                }
                setAreaAlarmStatus(view.getId(), armState);
            }
        }
    };

	private Dialog m_AlarSelectDialog;
	private DatePicker m_datePicker;
	private View m_lyAlarmSelect;

	/**
	 * Handles the top bar, the buttons in the "more" sheet, the date dialog and the two tabs;
	 * every screen it opens gets the device id and type as IT_DEV_ID and IT_DEV_TYPE.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_setting:
				// The settings screen depends on the panel family, with the generic settings
				// screen for any type that is not 65 or 66.
				if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType)) {
					// 64-65主机设置
					intent = new Intent(MaNewB2cIndexNewActivity.this, MaWiFiGsm65SettingActivity.class);
				} else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
					// 64-66主机设置
					intent = new Intent(MaNewB2cIndexNewActivity.this, MaWiFiGsm66SettingActivity.class);
				} else {
					intent = new Intent(MaNewB2cIndexNewActivity.this, MaB2cIndexSettingActivity.class);
				}
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
				break;
			// Keeps the current state staged so a successful reply redraws it unchanged, then
			// sends status 3; on a new panel the id is not leave or stay, so the text becomes
			// "TYP,DISARM|3".
			case R.id.btn_clear:
				m_s32AlarmStateTemp = m_s32AlarmState;
				setAreaAlarmStatus(v.getId(), ALARM_STATUM_CLEAR);
				break;
			case R.id.btn_alarm_log:
				intent = new Intent(MaNewB2cIndexNewActivity.this, SettingPanelLogActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.btn_video:
				intent = new Intent(MaNewB2cIndexNewActivity.this, MaRelateVideoActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;	
			// Panels of the 66 family use their own switch screen; every other type opens the
			// smart switch screen.
			case R.id.btn_switch:
				Class<?> clss = DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) ?
						MaHiFiSwitchSettingActivity.class : SettingSmartSwitchActivity.class;
				intent = new Intent(MaNewB2cIndexNewActivity.this, clss);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;	
			case R.id.btn_bypass:
				intent = new Intent(MaNewB2cIndexNewActivity.this, SettingBypassActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;	
			case R.id.btn_sos:
				// 求救
				showSureSosDialog();
				break;	
			case R.id.btn_talkback:
				// 双向对讲
				intent = new Intent(MaNewB2cIndexNewActivity.this, MaHostTalkbackActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;	
			case R.id.fra_more:
				showMoreDialog();
				break;
			case R.id.btn_close:
				m_dialog.dismiss();
				break;
			case R.id.ly_data:
				ShowSelectAlarmLog();
				break;
			// Resets the picker to today; DatePicker.init takes a zero-based month, so the month
			// from DateUtil is lowered by one.
			case R.id.tv_clean_select:
				Calendar c = Calendar.getInstance();
				c.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
				m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
				break;
			// Searches one whole day: start is the picked day at 00:00 and end is the following
			// day at 00:00.
			case R.id.tv_search:
				m_AlarSelectDialog.dismiss();
				Calendar cal = Calendar.getInstance();
				cal.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
				String pattern = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				m_strStartTime = format.format(cal.getTime());
				// Adding one to the day lets the lenient Calendar roll over, so the last day of a
				// month ends at the first of the next month.
				cal.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
				m_strEndTime = format.format(cal.getTime());
				// Restarts the two-phase fetch with the new range, dropping any rows already
				// loaded.
				updateData();
				break;
			case R.id.iv_close_alarm_select:
				m_AlarSelectDialog.dismiss();
				break;
			// Shows the area panel and its underline and greys out the log tab; the log tab branch
			// below does the reverse.
			case R.id.ly_area:
				m_lyArea.setVisibility(View.VISIBLE);
				m_lyLog.setVisibility(View.GONE);
				m_AreaView.setVisibility(View.VISIBLE);
				m_LogView.setVisibility(View.GONE);
				m_tvArea.setTextColor(getResources().getColor(R.color.black));
				m_tvLog.setTextColor(getResources().getColor(R.color.new_zone_text));
				break;	
			case R.id.ly_alarm_log:
				m_lyArea.setVisibility(View.GONE);
				m_lyLog.setVisibility(View.VISIBLE);
				m_AreaView.setVisibility(View.GONE);
				m_LogView.setVisibility(View.VISIBLE);
				m_tvArea.setTextColor(getResources().getColor(R.color.new_zone_text));
				m_tvLog.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}
	};
	/**
	 * Fills the shared dialog with the "more" layout and shows it as a full-width sheet at the
	 * bottom with a light dim.
	 */
	private void showMoreDialog() {
        View contentView = View.inflate(MaNewB2cIndexNewActivity.this, R.layout.dialog_7688_more_new, null);
        m_dialog.setContentView(contentView);

        m_dialog.show();
        // Window attributes are changed after show so they apply to the live window; zero decor
        // padding lets the sheet reach both edges.
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.3f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_dialog.getWindow().setAttributes(params);
        // Listeners are bound to this freshly inflated content, because the views from earlier
        // openings were replaced by setContentView.
        ButtonUtil.setButtonListener(contentView, R.id.btn_clear, m_onClickListener);//清除报警
        ButtonUtil.setButtonListener(contentView, R.id.btn_clear, m_onClickListener);//清除报警
        ButtonUtil.setButtonListener(contentView, R.id.btn_alarm_log, m_onClickListener);//报警
        ButtonUtil.setButtonListener(contentView, R.id.btn_video, m_onClickListener);//关联视频
        ButtonUtil.setButtonListener(contentView, R.id.btn_switch, m_onClickListener);//智能插座
        ButtonUtil.setButtonListener(contentView, R.id.btn_bypass, m_onClickListener);//Bypass
        ButtonUtil.setButtonListener(contentView, R.id.btn_sos, m_onClickListener);//紧急报警
        ButtonUtil.setButtonListener(contentView, R.id.btn_talkback, m_onClickListener);//双向对讲
        ButtonUtil.setButtonListener(contentView, R.id.btn_close, m_onClickListener);//关闭
    }

    /**
     * Receives every reply and timeout from NetManage; registered in onCreate and again in
     * onResume so this screen gets the replies while it is in front.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
                StructDocument hmNetDocument = (StructDocument) msg.obj;
                Document document = hmNetDocument.getDocument();
                String[] params = hmNetDocument.getArrayLabels();
                // Replies are told apart only by their last label, such as GetTemperature or
                // QueryAlarmInfo.
                String thirdLabel = params[params.length - 1];
                if ("AppAlarm".equals(thirdLabel)) {
                    XmlDevice.showXmlResultToastTips(document, params);
                } else if ("GetTemperature".equals(thirdLabel)) {
                    // The temperature is shown with a degree Celsius sign only when the reply
                    // succeeded and the value is not empty; otherwise the old text stays.
                    if (XmlDevice.parseReqIsSuccess(document, params)) {
                        HashMap<String, String> hm = XmlDevice.parseThird(document);
                        String temperature = XmlDevice.getStrValue(hm.get("Temperature"));
                        if (!TextUtils.isEmpty(temperature)) {
                            m_tvTemperature.setText(temperature + "\u2103");
                        }
                    }
                } else if (thirdLabelGet.equals(thirdLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, params)) {
                        HashMap<String, Object> hm = XmlDevice.parseLnListLabel(document, params);
                        if (hm.containsKey("Ln") && hm.get("Ln") != null) {
                            @SuppressWarnings("unchecked")
                            List<HashMap<String, String>> alControl = (List<HashMap<String, String>>) hm.get("Ln");
                            for (int i = 0; i < alControl.size(); i++) {
                                HashMap<String, String> hmArea = alControl.get(i);
                                int status = XmlDevice.getS32Value(hmArea.get("Status"));
                                m_saAreaAlarmState.put(i, status);
                            }
                            // m_s32SelectArea starts at 0, so the first area's state is drawn
                            // until another area is tapped. A missing area draws as unknown (-1).
                            setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
                            // Rebuilds the buttons from the just-filled array, so the number of
                            // buttons equals the number of stored areas.
                            getAreaNum();
                        } else {
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                            return false;
                        }
                    }
                } else if ("SetAlarmStatus".equals(thirdLabel) || "SetAlarmState".equals(thirdLabel)) {
                    boolean success = XmlDevice.parseReqIsSuccess(document, params);
                    if (success) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        m_s32AlarmState = m_s32AlarmStateTemp;
                        setDevStateUI(m_s32AlarmState);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetSignal".equals(thirdLabel)) {
                    // The signal reply is read without a success check; missing fields go through
                    // getS32Value and reach updateSignal as they come out.
                    HashMap<String, String> hm = XmlDevice.parseThird(document);
                    int gsmLevel = XmlDevice.getS32Value(hm.get("Gsm"));
                    int wifiLevel = XmlDevice.getS32Value(hm.get("Wifi"));
                    updateSignal(gsmLevel, wifiLevel);
                } else if ("QueryAlarmInfo".equals(thirdLabel)) {
                    // The log reply is parsed off the main thread, and onPostExecute then runs on
                    // the main thread, where the list and the flags are touched.
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... params) {
                            Document document = params[0].getDocument();
                            String[] arrayLabels = params[0].getArrayLabels();
                            boolean success = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                            if (success) {
                                return XmlDevice.parseLnList(document, arrayLabels);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> hm) {
                            super.onPostExecute(hm);
                            if (hm != null) {
                                // Page phase: a non-empty page is appended and the offset moves to
                                // the new list size, so a first page of 10 makes the next request
                                // start at Index0 10.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    @SuppressWarnings("unchecked")
                                    List<HashMap<String, Object>> listAlarmInfoTemp = (List<HashMap<String, Object>>) hm.get("Ln");
                                    if (listAlarmInfoTemp.size() > 0) {
                                        m_listAlarmInfo.addAll(listAlarmInfoTemp);
                                        m_s32Offset = m_listAlarmInfo.size();
                                        //刷新控件信息
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        //获取全部数据成功
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }

                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    m_s32Total = XmlDevice.getS32Value((String) hm.get("Total"));
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
                                }
                            } else {
                                m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                            }

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hmNetDocument);
                } else {
					// An area change reply only shows its result toast; the stored area states are
					// not refreshed here.
					if (thirdLabelSet.equals(thirdLabel)) {
						XmlDevice.showXmlResultToastTips(document, params);
					}
				}
				break;

			// Posted by TimeoutTask, and possibly by NetManage, when a reply does not arrive in
			// time.
			case MsgDefined.CMD_TIME_OUT:
				ToastUtil.showTips(R.string.all_network_timeout);
				break;
				
			default:
				break;
			}
			
			return false;
		}
	});

	/**
	 * Applies state pushes for this device: the action must be one of the three registered ones
	 * and IT_DEV_ID must match m_strDevId, or the broadcast is ignored.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"ACTION_UPDATE_ALARM_STATUS".equals(action) && !"ACTION_UPDATE_AREA".equals(action)
					&& !"ACTION_ALARM_XML".equals(action)) {
				return;
			}
			String devId = intent.getStringExtra("IT_DEV_ID");
			// A broadcast without IT_ALARM_STATUS yields -1, which setDevStateUI draws as unknown.
			int status = intent.getIntExtra("IT_ALARM_STATUS", -1);
			if (!m_strDevId.equals(devId)) {
				return;
			}
            m_s32AlarmState = status;
			setDevStateUI(m_s32AlarmState);
		}
	};
	private Timer m_timer;
	private TimeoutTask m_timeoutTask;

    /**
     * Setup order matters: the IT_HMDATA map must be in the intent, and m_tvDate must be found
     * before regGetTotalAlarmInfo writes the date into it.
     */
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ma_index_new_app);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent srcIntent = getIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, String> hmData = (HashMap<String, String>) srcIntent.getSerializableExtra("IT_HMDATA");
		m_strDevId = hmData.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType"));
		String alarmState = String.valueOf(hmData.get("AlarmState"));
		m_s32AlarmState = XmlDevice.changeStrToS32(alarmState);
		m_saAreaAlarmState = new SparseArray<Integer>();
		// A FromAccount key marks a shared device; the settings icon is hidden for it and also
		// when the jurisdiction check fails.
		boolean isShare = hmData.containsKey("FromAccount");
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		TextView tvAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
		m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
		tvAlias.setText(hmData.get("DevAlias"));
		m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// Clears the image so the background animation shows; the cast needs loading_anim to be an
		// animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).setVisibility(
				((!isShare) && JurisdictionUtil.checkJurisdictionCode(66)) ? View.VISIBLE : View.INVISIBLE);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);

		ViewUtil.setViewListener(this, R.id.ly_area, m_onClickListener);	
		ViewUtil.setViewListener(this, R.id.ly_alarm_log, m_onClickListener);			
		
		ViewUtil.setViewListener(this, R.id.iv_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.iv_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.iv_cancelDefense, m_onDefenseClickListener);
		m_ivLearnDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
		m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
		m_ivCacelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);
		m_linearLayout = (LinearLayout) findViewById(R.id.hs_ly_area);
		m_AreaView = findViewById(R.id.view_area);
		m_LogView = findViewById(R.id.view_log);		
		m_tvArea = (TextView) findViewById(R.id.tv_select_area);
		m_tvLog = (TextView) findViewById(R.id.tv_select_log);
		// listview
		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter(this, m_listAlarmInfo);
		// Created once here so showMoreDialog and the close button work on the same dialog.
		m_dialog = new Dialog(this, R.style.myAlarmDialog);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_s32Total = 0;
		m_s32Offset = 0;
		m_lvList.changeState(0);
		// The first query covers today, from DateUtil's start-of-day and end-of-day strings.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		m_tvDate = (TextView) findViewById(R.id.tv_data);
		ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
				// Opens the detail screen with the tapped record's map; position indexes
				// m_listAlarmInfo directly, the same list the adapter shows.
				intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
				startActivity(intent);
			}
		});
		m_btnClearAlarm = ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onDefenseClickListener);
		
		((FrameLayout) findViewById(R.id.fra_more)).setOnClickListener(m_onClickListener);//更多按钮

		// Draws the state from the intent before any reply arrives, so the screen is never blank.
		setDevStateUI(m_s32AlarmState);
		registerBroadcastReceiver();
		reqGetTemperature();
		// Compares the stored server version against a fixed threshold to pick UTC or local times
		// for this screen's lifetime.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		m_lyArea = (LinearLayout) findViewById(R.id.ly_select_area);
		m_lyLog = (LinearLayout) findViewById(R.id.ly_select_log);
		m_lyArea.setVisibility(View.VISIBLE);
		regGetTotalAlarmInfo();
	}

	/**
	 * Clears counters and rows before a new query so pages from the old range are not mixed with
	 * the new one; the list stays hidden until a result is posted.
	 */
	private void updateData() {
		m_s32Total = 0;
		m_s32Offset = 0;
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(0);
		regGetTotalAlarmInfo();
	}

	/**
	 * Signal strength is asked for only on 66-family panels, and again on every resume so the
	 * icons stay current.
	 */
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
			reqGetSignal();
		}
		super.onResume();
	}

	/**
	 * Builds a GetArea request asking for Total, Offset and Ln; its reply lands in the
	 * thirdLabelGet branch of m_handler.
	 */
	private void getAreaAlarmStatus() {
		HashMap<String, String> hmData = new HashMap<String, String>();
		hmData.put("Offset", XmlDevice.setS32Value(0));
		byte[] strSend = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet, new String[] {
				"Total", "Offset", "Ln" });
		NetManage.getSingleton().reqTap(strSend, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Asks the host for its temperature; the reply is drawn by the GetTemperature branch.
	 */
	private void reqGetTemperature() {
		byte[] send = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[] { "Temperature" });
		NetManage.getSingleton().reqTap(send, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Asks for the Wifi and Gsm levels; the reply goes to updateSignal.
	 */
	private void reqGetSignal() {
		byte[] send = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[] { "Wifi", "Gsm" });
		NetManage.getSingleton().reqTap(send, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Rebuilds the area buttons from m_saAreaAlarmState, numbered from 1, with the selected index
	 * drawn filled and the rest outlined.
	 */
	private void getAreaNum() {
		m_linearLayout.removeAllViews();
		for (int i = 0; i < m_saAreaAlarmState.size(); i++) {
			Button btn = new Button(this);
			btn.setText(String.valueOf(i + 1));
			if (m_s32SelectArea == i) {
				btn.setBackgroundResource(R.drawable.bg_circle_area);
				btn.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn.setBackgroundResource(R.drawable.bg_circle_area_white);
				btn.setTextColor(getResources().getColor(R.color.new_zone_text));
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Buttons are 40dp squares; every button after the first gets a left gap in pixels of
			// (screen width minus 160) divided by 5, so a 1080-pixel screen gives 184.
			layoutParams.width = ViewUtil.dp2px(40);
			layoutParams.height = ViewUtil.dp2px(40);
			DisplayMetrics metric = MaApplication.getContext().getResources().getDisplayMetrics();
			if (i != 0) {
				layoutParams.setMargins(((metric.widthPixels) - 160) / 5, 0, 0, 0);
			}
			btn.setLayoutParams(layoutParams);
			m_linearLayout.addView(btn);
		}

		for (int i = 0; i < m_linearLayout.getChildCount(); i++) {
			final int index = i;
			// Each listener captures its own index, then updates the selection, moves the
			// highlight through m_AreaHandle and draws that area's stored state.
			m_linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_s32SelectArea = index;
					Message msg = new Message();
					msg.what = m_s32SelectArea;
					m_AreaHandle.sendMessage(msg);
					setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
				}
			});
		}
		// Draws the selected area's state, or unknown (-1) when that index has no stored entry.
		setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
	}



	/**
	 * Draws one state across the big icon, the two texts, the background and the three action
	 * icons, and copies the drawn state into m_s32AlarmStateTemp.
	 */
	private void setDevStateUI(int status) {
        m_s32AlarmStateTemp = status;
        switch (status) {
            // Unknown states change only the big icon, the texts and the background; the three
            // action icons keep the images from the last known state.
            default:
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.new_disarm);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
            case ALARM_STATUM_DISARM:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm_green);
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case ALARM_STATUM_STAY:// 在家布防
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home_green);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_stay_home_7664);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.theme));
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;
            case ALARM_STATUM_CLEAR:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm_green);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_arm_7664);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_arm));
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
        }
    }

	/**
	 * Sends the chosen number to the panel: old panels get a Pat SetAlarmState for area 0 with the
	 * number as State, newer ones a Host SetAlarmStatus with a DevStatus string.
	 */
	private void setAreaAlarmStatus(int id, int status) {
		if (m_bIsOldPanel) {
			HashMap<String, String> hmData = new HashMap<String, String>();
			hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
			hmData.put("Area", XmlDevice.setS32Value(0));
			hmData.put("State", XmlDevice.setS32Value(status));
			byte[] strSend = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
			NetManage.getSingleton().reqTap(strSend, 3850);
		} else {
			// Any id other than leave or stay falls to the DISARM text, so the tapped id decides
			// the command word and status only the number after the bar.
			String devStatus = id == R.id.iv_leaveDefense ? "TYP,ARM|" + status
					: id == R.id.iv_stayDefense ? "TYP,STAY|" + status : "TYP,DISARM|" + status;
			HashMap<String, String> hmSend = new HashMap<String, String>();
			hmSend.put("DevStatus", devStatus);
			byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmSend);
			NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
		}

	}

	//日期控件
	private TextView m_tvDate;

	/**
	 * Builds a new date dialog on every opening and shows it as a full-width sheet at the bottom;
	 * its close, clear and search views go to m_onClickListener.
	 */
	private void ShowSelectAlarmLog() {

		m_lyAlarmSelect = LayoutInflater.from(MaNewB2cIndexNewActivity.this).inflate(R.layout.dialog_alarm_select_data,
				null);
		m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
		DateUtil.setDatePicker(m_datePicker);
		// Walks two levels into the DatePicker, expecting a LinearLayout that holds the
		// NumberPicker spinners, and gives each spinner 5px side margins.
		LinearLayout calendarView = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout linearLayout = (LinearLayout) calendarView.getChildAt(0);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			if (linearLayout.getChildAt(i) instanceof NumberPicker) {
				NumberPicker numberPickerView = (NumberPicker) linearLayout.getChildAt(i);
				ViewGroup.LayoutParams numberPickerlp = numberPickerView.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp;
				if (numberPickerlp instanceof ViewGroup.MarginLayoutParams) {
					mlp = (ViewGroup.MarginLayoutParams) numberPickerlp;
				} else {
					mlp = new ViewGroup.MarginLayoutParams(numberPickerlp);
				}
				mlp.setMargins(5, 0, 5, 0);
				numberPickerView.setLayoutParams(mlp);
			}
		}

		m_AlarSelectDialog = new Dialog(MaNewB2cIndexNewActivity.this, R.style.myAlarmDialog);
		m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
		m_AlarSelectDialog.show();
		m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		m_AlarSelectDialog.getWindow().setAttributes(params);
		ImageView close = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
		close.setOnClickListener(m_onClickListener);
		TextView clean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
		clean.setOnClickListener(m_onClickListener);
		TextView search = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
		search.setOnClickListener(m_onClickListener);

	}

	/**
	 * Both icons are shown first so that a 0 from an earlier reply does not leave one hidden; a
	 * level of 0 then hides that icon.
	 */
	private void updateSignal(int gsm, int wifi) {
		m_ivGsm.setVisibility(View.VISIBLE);
		m_ivWifi.setVisibility(View.VISIBLE);
		switch (gsm) {
		case 0:
			m_ivGsm.setVisibility(View.GONE);
			break;
		case 1:
			m_ivGsm.setImageResource(R.drawable.sign_11);
			break;
		case 2:
			m_ivGsm.setImageResource(R.drawable.sign_12);
			break;
		case 3:
			m_ivGsm.setImageResource(R.drawable.sign_13);
			break;
		case 4:
			m_ivGsm.setImageResource(R.drawable.sign_14);
			break;
		// Any GSM level other than 0 to 4, negative values included, shows the fullest image;
		// Wi-Fi does the same for levels other than 0 to 3.
		default:
			m_ivGsm.setImageResource(R.drawable.sign_15);
			break;
		}
		switch (wifi) {
		case 0:
			m_ivWifi.setVisibility(View.GONE);
			break;
		case 1:
			m_ivWifi.setImageResource(R.drawable.wifi_11);
			break;
		case 2:
			m_ivWifi.setImageResource(R.drawable.wifi_12);
			break;
		case 3:
			m_ivWifi.setImageResource(R.drawable.wifi_13);
			break;
		default:
			m_ivWifi.setImageResource(R.drawable.wifi_14);
			break;
		}
	}

	/**
	 * Asks for confirmation before the emergency alarm; the dialog cannot be closed by touching
	 * outside it, only by its two buttons.
	 */
	private void showSureSosDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MaNewB2cIndexNewActivity.this);
		alertDialog.setTitle(R.string.all_tips);
		alertDialog.setMessage(R.string.recorder_one_key_alarm);
		alertDialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The 66 family and the listed Gsm4 types raise the alarm on the host itself;
				// every other type reports it through the app alarm request.
				if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
						|| DeviceUtil.checkIsGsm4D(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType)
						|| DeviceUtil.checkIsGsm4B(m_s64DevType)) {
					sendHostAlarm();
				} else {
					sendAppAlarm();
				}
				dialog.dismiss();
			}
		});

		alertDialog.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = alertDialog.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sends a bare EmergencyAlarm command to the host with no extra fields.
	 */
	private void sendHostAlarm() {
		byte[] send = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
		NetManage.getSingleton().reqTap(send, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Reports the alarm as raised from the app, with the account, user details, device id and the
	 * current time, sent as UTC or local according to m_bIsUtcDate.
	 */
	private void sendAppAlarm() {
		HashMap<String, String> hmData = new HashMap<String, String>();
		hmData.put("Token", XmlDevice.setStrValue("APP"));
		hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hmData.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		hmData.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		hmData.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmData.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil
				.getCurrentTime()));
		hmData.put("AlarmEvent", XmlDevice.setStrValue("6666"));
		byte[] send = XmlDevice.setSimplePara("Pat", "AppAlarm", hmData);
		NetManage.getSingleton().reqTap(send, 517);
	}

	/**
	 * Phase one of the log fetch: sets the phase flag, shows the date part of the start time,
	 * builds the total-only request in the background and sends it from onPostExecute.
	 */
	private void regGetTotalAlarmInfo() {
		m_bIsLoading = true;
		// Splitting on the space keeps only "yyyy-MM-dd" of the start time for the date label.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>() {
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmData = new HashMap<String, String>();
				hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmData.put("AlarmState", XmlDevice.setS32Value(-1));
				hmData.put("AlarmType", XmlDevice.setS32Value(0));
				hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
						: m_strStartTime));
				hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
						: m_strEndTime));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
			}

			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Phase two: requests up to MAX_PER_PAGE_SIZE records starting at m_s32Offset; the offset is
	 * read when the background step runs, after the previous page was appended.
	 */
	private void regGetAlarmInfo() {
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>() {
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmData = new HashMap<String, String>();
				hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmData.put("AlarmState", XmlDevice.setS32Value(-1));
				hmData.put("AlarmType", XmlDevice.setS32Value(0));
				hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
						: m_strStartTime));
				hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
						: m_strEndTime));
				hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
				hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
			}

			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Applies a log result on the main thread; each of the three outcomes clears m_bIsLoading so
	 * the next onLoad may fetch.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_SUCCESS) {
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			} else if (msg.what == CMD_SUCCESS_ALL) {
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(3);
				m_lvList.setVisibility(View.VISIBLE);
				m_bIsLoading = false;
			} else if (msg.what == CMD_FAILURE) {
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}

			return false;
		}
	});

	/**
	 * Fetches a page only while idle and in the page phase, so pulls during the total query are
	 * ignored.
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView listView) {
		if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
			// With a total of 25, pages of 10, 10 and 5 bring the offset to 25, and the next pull
			// marks the list complete without a request.
			if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			} else {
				regGetAlarmInfo();
			}
		}

	}


	/**
	 * Listens for the three actions the receiver accepts; the device id check is done in
	 * onReceive.
	 */
	private void registerBroadcastReceiver() {
		String[] filterArray = new String[] {
             "ACTION_UPDATE_ALARM_STATUS", "ACTION_UPDATE_AREA", "ACTION_ALARM_XML" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, filterArray, m_broadcastReceiver);
	}

	/**
	 * Unregisters the receiver and stops any timeout timer before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_timeoutTask != null) {
			stopTimeTask();
		}
		super.onDestroy();
	}

	/**
	 * Cancels and clears both the task and its timer, so a second call finds nothing to do.
	 */
	private void stopTimeTask() {
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * Runs on the Timer's thread and only posts CMD_TIME_OUT, so the timeout toast is shown from
	 * m_handler's thread.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}

	}

}
