/*
 * Turns a caller-owned list of StructXmlParam entries into list rows, choosing a layout per entry
 * and reporting user actions through a CallBackListener. getView sends entries whose value is null
 * to displayXmlValueEmptyType, which switches on the entry's numeric type. Values with one or two
 * '|'-separated parts go to displayTwoParaTwoRow when the display type is 101, and to
 * displayTwoParaOneRow otherwise; both switch on the format prefix before the first comma.
 * Rendering also writes back into the entries (setType, setSelPosition, setBtnEnable). The edit,
 * number-page and full-display flags are read only while views are built, so setting them affects
 * rows built afterwards.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.util.StringUtil;
import com.view.SlipButton;

import java.util.HashMap;
import java.util.List;

/**
 * BaseAdapter whose getItem and getItemId both return the position, so callers resolve data by
 * index in their own list. The CMD_ constants are the first argument of every onVideoCallBack call
 * made here. The position is the second argument and a format-dependent string or null is the
 * third.
 */
public class AdapterXmlParam extends BaseAdapter {
	
	/** Slide Button */
	public static final int CMD_SLBUTTON = 0;
	/** Layout button click*/
	public static final int CMD_LAYOUT_BUTTON_CLICK = 1;
	/** Add item button*/
	public static final int CMD_CLICK_ADD = 2;
	/** Info button click*/
	public static final int CMD_CLICK_INFO = 3;
	/** Setting button click*/
	public static final int CMD_CLICK_NEXT = 4;
	
	private LayoutInflater m_layoutInflater;
	private Context m_context;
	
	/**
	 * The constructor stores the caller's list reference. getView reads entries at the adapter
	 * position and also changes their type, selection position and switch state as rows are drawn.
	 */
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Stays null until setCallBackListener is called; the handlers that test it send nothing while
	 * it is null.
	 */
	private CallBackListener m_callBackListener;
	/**
	 * When true, STR values in the one-row path use the full-display layout. This check comes
	 * before the type 25 and 37 STR branches, so it wins over them.
	 */
	private boolean m_bIsDisplayFull;
	/**
	 * When true, S32 values are shown like NUM values, including optional scaling in the one-row
	 * path.
	 */
	private boolean m_bIsNumberPage;
	/**
	 * Starts true. When false, editable rows hide their next arrow; branches differ on whether the
	 * arrow becomes INVISIBLE (keeps its space) or GONE.
	 */
	private boolean m_bIsEditMode = true;
	
	/**
	 * Index map for 8-character area masks: index 0 is area 8 and index 7 is area 1, so the mask
	 * reads from the highest area down to area 1.
	 */
	private final int AREA_8_INDEX_NEW 	= 0;
	private final int AREA_7_INDEX_NEW 	= 1;
	private final int AREA_6_INDEX_NEW 	= 2;
	private final int AREA_5_INDEX_NEW 	= 3;
	private final int AREA_4_INDEX_NEW 	= 4;
	private final int AREA_3_INDEX_NEW 	= 5;
	private final int AREA_2_INDEX_NEW 	= 6;
	private final int AREA_1_INDEX_NEW 	= 7;
	
	/**
	 * Index map for 4-character area masks: index 0 is area 4 and index 3 is area 1.
	 */
	private final int AREA_4_INDEX = 0;
	private final int AREA_3_INDEX = 1;
	private final int AREA_2_INDEX = 2;
	private final int AREA_1_INDEX = 3;
	
	/**
	 * A mask character equal to this marks the area as selected; any other character leaves it
	 * out.
	 */
	private final char CHAR_SELECTED_AREA = '1';
	
	/**
	 * Both display flags start false, and edit mode keeps its field default of true.
	 */
	public AdapterXmlParam(Context context, List<StructXmlParam> l) {
		m_context = context;
		m_layoutInflater = LayoutInflater.from(context);
		m_listXmlParam = l;
		m_bIsDisplayFull = false;
		m_bIsNumberPage = false;
	}
	
	/**
	 * Only stores the flag; nothing redraws, so the caller must refresh the list (for example with
	 * notifyDataSetChanged) for existing rows to change.
	 */
	public void setIsNumberPage(boolean bIsNumberPage) {
		m_bIsNumberPage = bIsNumberPage;
	}
	
	/**
	 * Only stores the flag. Rows that are already built keep the arrow state they were given.
	 */
	public void setContentEditMode(boolean bIsEditMode){
		m_bIsEditMode = bIsEditMode;
	}
	@Override
	public int getCount() {
		// The count runs up to the last visible item, because getView reads m_listXmlParam directly
		// at the given position. Invisible rows before it are shown blank, and invisible rows after
		// it are not reached.
		int size = 0;
		// With visibility flags true, false, true, false the count is 3. Index 1 is drawn as a
		// blank invisible row and index 3 is never drawn. An empty list, or one with no visible
		// entry, gives 0.
		for (int i = 0; i < m_listXmlParam.size(); i++) {
			if(m_listXmlParam.get(i).isVisible()) {
				size = i + 1;
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position rather than the entry, so code using getItem must look the
		// entry up itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * May be replaced at any time. The handlers read the field when they fire, so they use
	 * whichever listener is current at that moment.
	 */
	public void setCallBackListener(CallBackListener callback) {
		m_callBackListener = callback;
	}
	
	/**
	 * Only stores the flag; it takes effect on the next getView for an STR row.
	 */
	public void setTextDisplayFull(boolean bIsDisplayFull) {
		m_bIsDisplayFull = bIsDisplayFull;
	}

	@Override
	public View getView(final int s32Position, View s32ConvertView, ViewGroup arg2) {
		// The type is read before the value check because the null-value path selects its layout
		// from this number alone.
		int type = m_listXmlParam.get(s32Position).getType();
		// A null value means the entry carries no format|value string; structured rows such as
		// logs, Wi-Fi and channels take their data from other entry fields.
		if (m_listXmlParam.get(s32Position).getXmlVal() == null) {
			return displayXmlValueEmptyType(type, s32ConvertView, s32Position);
		} 
		String strPara = m_listXmlParam.get(s32Position).getXmlVal();
		// Splits on a literal '|' (the regex is escaped). "BOL|T" gives ["BOL","T"] and "STR"
		// gives ["STR"]. Java's split drops trailing empty parts, so "STR|" also gives one part.
		String[] result = strPara.split("\\|");
		// Three or more parts fall back to a title-only editable row forced to type 1. The content
		// view is left empty.
		if (result.length != 2 && result.length != 1) {
			final String strOptionName = m_listXmlParam.get(s32Position).getOptionName();
			m_listXmlParam.get(s32Position).setType(1);
			s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			TextView title = (TextView)s32ConvertView.findViewById(R.id.tv_title);
			title.setText(strOptionName);
			ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
			// This branch hides the arrow with INVISIBLE, keeping its space; the default branches
			// below use GONE.
			if (!m_bIsEditMode){
				nextImageView.setVisibility(View.INVISIBLE);
			}
			return s32ConvertView;
		}
		
		// Display type 101 selects the stacked title-over-content layout. All other entries use
		// the single-line layouts.
		if (m_listXmlParam.get(s32Position).getDisplayType() == 101) {
			return displayTwoParaTwoRow(result, type, s32Position, s32ConvertView);
		} else {
			return displayTwoParaOneRow(result, type, s32Position, s32ConvertView);
		}
    }
    
	/**
	 * Reformats the full value for the two-row MAC branch. "HMA|08.30" becomes "08:30", and a MAC
	 * value whose second part has six dot-separated pieces becomes the pieces joined with '-'.
	 * Null returns null, a value without exactly two parts is returned unchanged, and other
	 * formats return just the second part.
	 */
	private String DataFormatConvert(String result){
		if (result == null){
			return null;
		}
		String[] strResult = result.split("\\|");
		if (strResult.length != 2){
			return result;
		}
		String strChar = strResult[1];
		// The format name is the text before the first comma of the first part. For example,
		// "MAC,x|..." yields "MAC".
		String[] strBefore = strResult[0].split(",");
		if (strBefore[0].equals("HMA")){
			String[] hmaArray = strResult[1].split("\\.");
			// If the piece count is wrong, strChar keeps the raw second part instead of a partly
			// joined string.
			if (hmaArray.length == 2) {
				strChar = hmaArray[0] + ":" + hmaArray[1];
			}
		} else if (strBefore[0].equals("MAC")){
			String[] macArray = strResult[1].split("\\.");
			if (macArray.length == 6) {
				strChar = macArray[0] + "-" + macArray[1] + "-" + macArray[2] + "-" + macArray[3] + "-" + macArray[4] + "-" + macArray[5]; 
			}
		}
		return strChar;
	}
	
	/**
	 * Builds rows for entries with no value string. Most cases inflate a fresh view and ignore
	 * convertView. Only types 12/14, 19 and 33 reuse a recycled view, and only when its tag holds
	 * the matching holder class, so rows of other kinds are never bound into the wrong layout.
	 */
	private View displayXmlValueEmptyType(int type, View convertView, final int s32Position) {

		switch (type) {
		// Types 4, 36 and 27 are static layouts with no data bound.
		case 4:
			convertView = m_layoutInflater.inflate(R.layout.item_ma_empty, null);
			break;
		case 36:
			convertView = m_layoutInflater.inflate(R.layout.item_ma_space, null);
			break;
		case 27:
			convertView = m_layoutInflater.inflate(R.layout.item_ma_empty_with_para, null);
			break;
		// Type 16 shows the option name and a clickable area. The click forwards the name captured
		// here rather than re-reading the entry.
		case 16: {
			convertView = m_layoutInflater.inflate(R.layout.item_simple_text_button, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			final String strOptionName = m_listXmlParam.get(s32Position).getOptionName();
			tvTitle.setText(strOptionName);
			View rlBtn = convertView.findViewById(R.id.layout_button);
			// The position is captured by the closure, which is correct because this view is never
			// recycled for another position by this method.
			rlBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_callBackListener) {
						m_callBackListener.onVideoCallBack(CMD_LAYOUT_BUTTON_CLICK, s32Position, strOptionName);
					}
				}
			});
			break;
		}
		// Type 17 is a header row that shows only the option name.
		case 17: {
			convertView = m_layoutInflater.inflate(R.layout.item_simple_tips_head, null);
            TextView tvTips = (TextView) convertView.findViewById(R.id.tv_name);
            tvTips.setText(m_listXmlParam.get(s32Position).getOptionName());
			break;
		} 
		case 12:
		case 14:{
			// type 12 always inflates a fresh view and hides the title
		    if (null == convertView || type == 12 || !(convertView.getTag() instanceof SwitchViewCache)) {
		        convertView = m_layoutInflater.inflate(R.layout.item_setting_smart_switch, null);
		        SwitchViewCache header = new SwitchViewCache(convertView);
	            convertView.setTag(header);
		    }
		    // For type 14 a recycled view is reused only when its tag is already a
		    // SwitchViewCache.
		    SwitchViewCache holder = (SwitchViewCache) convertView.getTag();
            TextView tvname = holder.getTitleView();
            tvname.setText(m_listXmlParam.get(s32Position).getOptionName());
            if (type == 12) {
            	tvname.setVisibility(View.GONE);
            }
            // The status comes from the switch-status value. Any parse failure, including a null
            // or non-numeric label, leaves status at 0.
            String strVal = m_listXmlParam.get(s32Position).getSwitchStatusXmlVal();
            int status = 0;
            try {
                status = Integer.parseInt(XmlDevice.getLabelResult(strVal));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView imageStatus = holder.getStatusView();
            // Status 1 shows the on icon and 2 the unknown icon. 0, 3 and any other number show
            // the off icon; status 3 additionally replaces the switch with the unregistered text
            // below.
            switch (status) {
            case 0:
            default:
                imageStatus.setImageResource(R.drawable.device_colorlight_off);
                break;
            case 1:
                imageStatus.setImageResource(R.drawable.device_colorlight_on);
                break;
            case 2:
                imageStatus.setImageResource(R.drawable.device_colorlight_unknown);
                break;
            case 3:
                imageStatus.setImageResource(R.drawable.device_colorlight_off);
                break;
            }
            SlipButton sbtn = holder.getButtonView();
            // Only status 1 selects the switch; 0, 2, 3 and unexpected values leave it off.
            sbtn.setSelect((1 == status) ? true : false);
            // The position is kept in the tag rather than captured because type 14 views are
            // recycled. The listener must act on the row the view was last bound to.
            sbtn.setTag(s32Position);
            sbtn.setOnChangedListener(new SlipButton.OnChangedListener() {
                
                @Override
                public void OnChanged(View v, boolean CheckState) {
                	int position = (Integer) v.getTag();
                	// The new state is stored in the entry before notifying, so the model follows
                	// the switch even when no listener is set.
                	m_listXmlParam.get(position).setBtnEnable(CheckState);
                	if (CheckState){
                		if (null != m_callBackListener){
                			m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "T");
                		}
                	} else {
                		if (null != m_callBackListener){
                			m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "F");
                		}
                	}
                }
            });
            
            TextView tvTips = holder.getStatusTextView();
            // Both visibilities are set in every pass. A recycled view that showed the
            // unregistered text must get its switch back when the status changes.
            if (status == 3) {
                tvTips.setText(m_context.getString(R.string.all_unregister));
                tvTips.setVisibility(View.VISIBLE);
                sbtn.setVisibility(View.GONE);
            } else {
                tvTips.setVisibility(View.GONE);
                sbtn.setVisibility(View.VISIBLE);
            }
            break;
		}
		case 19: {
			// Log rows take all their fields from the entry's label map. Each value goes through
			// XmlDevice.getLabelResult before display.
			StructXmlParam structParam = m_listXmlParam.get(s32Position);
			HashMap<String, String> mapLabel = structParam.getMapLabel();
			long lDevType = structParam.getDevType();
			
			ViewCacheLog holder = null;
            // A recycled ViewCacheLog view keeps the layout it was inflated with, even if this
            // entry's device type would choose the other log layout.
            if (convertView == null || !(convertView.getTag() instanceof ViewCacheLog)) {
                if (DeviceUtil.checkIsMaxPanel(lDevType)) {
                	convertView = m_layoutInflater.inflate(R.layout.item_system_logs_ex, null);
                } else {
                    convertView = m_layoutInflater.inflate(R.layout.item_system_logs, null);
                }
                holder = new ViewCacheLog(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewCacheLog) convertView.getTag();
            }

            TextView tvLogId = holder.getLogIdView();
            // The Name label is the log id. When it is missing or its result is empty, the
            // one-based position is shown; position 4 displays "5".
            if (mapLabel.containsKey("Name")) {
            	String logId = XmlDevice.getLabelResult(mapLabel.get("Name"));
            	if (TextUtils.isEmpty(logId)) {
            		tvLogId.setText(String.valueOf(s32Position + 1));
            	} else {
            		tvLogId.setText(logId);
            	}
            	
            } else {
            	tvLogId.setText(String.valueOf(s32Position + 1));
            }
            // Time, area and zone are cleared first, so a missing or empty label leaves them
            // blank on a recycled view.
            holder.getLogTimeView().setText("");
            holder.getLogAreaView().setText("");
            // getLogZoneView returns null when the inflated layout has no tv_log_zone view, so
            // every use of it is guarded.
            if (holder.getLogZoneView() != null) {
            	holder.getLogZoneView().setText("");
            }
            if (mapLabel.containsKey("Time")) {
            	 TextView tvLogTime = holder.getLogTimeView();
            	 String time = StringUtil.formatDateTime(XmlDevice.getLabelResult(mapLabel.get("Time")));
                 if (!TextUtils.isEmpty(time)) {
                 	tvLogTime.setText(time);
                 }
            }
            if (mapLabel.containsKey("Event")) {
            	 String event = XmlDevice.getLabelResult(mapLabel.get("Event"));
            	 TextView tvLogEvent = holder.getLogEventView();
            	 if (!TextUtils.isEmpty(event)) {
            		 tvLogEvent.setText(AlarmUtil.getAlarmString(event));
            	 } else {
            		 tvLogEvent.setText(m_context.getString(R.string.alarm_wrong));
            	 }
            }
            
            if (mapLabel.containsKey("Area")) {
            	String area = XmlDevice.getLabelResult(mapLabel.get("Area"));
            	if (!TextUtils.isEmpty(area)) {
            		TextView tvArea = holder.getLogAreaView();
            		tvArea.setText(area);
            	}
            }
            
            // Without a zone view, the zone is written into the area view and replaces any area
            // text set just above.
            if (mapLabel.containsKey("Zone")) {
            	String zone = XmlDevice.getLabelResult(mapLabel.get("Zone"));
            	if (!TextUtils.isEmpty(zone)) {
            		TextView tvZone = holder.getLogZoneView();
            		if (tvZone != null) {
            			tvZone.setText(zone);
            		} else {
            			tvZone = holder.getLogAreaView();
            			tvZone.setText(zone);
            		}
            		
            	}
            }
           break;
		}
		case 20: {
            // Type 20 shows an index, two title/content pairs, an optional area summary and
            // optional weekday markers. The contents go through XmlDevice.getLabelResult; the
            // titles are used as stored.
            convertView = m_layoutInflater.inflate(R.layout.item_ma_pair_text, null);
            TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tvTitleDown = (TextView) convertView.findViewById(R.id.tv_title_download);
            TextView tvContentSub = (TextView) convertView.findViewById(R.id.tv_content_sub);
            
            TextView tvTips = (TextView) convertView.findViewById(R.id.tv_tip);
            
            // The displayed number is one-based, so position 0 shows "1".
            tvNum.setText(String.valueOf(s32Position + 1));
            tvTitle.setText(m_listXmlParam.get(s32Position).getTitle());
            tvContent.setText(XmlDevice.getLabelResult(m_listXmlParam.get(s32Position).getContent()));
            
            tvTitleDown.setText(m_listXmlParam.get(s32Position).getTitle2());
            tvContentSub.setText(XmlDevice.getLabelResult(m_listXmlParam.get(s32Position).getContent2()));
            
            // An empty or null area string leaves the tip view at its layout default and skips the
            // summary.
            String area = m_listXmlParam.get(s32Position).getDevArea();
            if (!TextUtils.isEmpty(area)) {
            	tvTips.setVisibility(View.VISIBLE);
            	StringBuilder sb = new StringBuilder();
            	sb.append(m_context.getString(R.string.max_area) + " ");
            	char[] ch = area.toCharArray();
            	// Walking from the last index down lists areas in ascending order. For the mask
            	// "00000011", i=7 appends "1 ," and i=6 appends "2 ,", giving the max_area label
            	// followed by " 1 ,2 ,".
            	for (int i = ch.length - 1; i >= 0; i--) {
            		// Only masks of length 8 or 4 are decoded. Any other length appends nothing,
            		// and the tip shows just the label and a space.
            		if (ch.length == 8){
            			switch (i) {
            			case AREA_8_INDEX_NEW:
            				if (ch[AREA_8_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("8 ,");
            				}
            				break;
            			case AREA_7_INDEX_NEW:
            				if (ch[AREA_7_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("7 ,");
            				}
            				break;
            			case AREA_6_INDEX_NEW:
            				if (ch[AREA_6_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("6 ,");
            				}
            				break;
            			case AREA_5_INDEX_NEW:
            				if (ch[AREA_5_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("5 ,");
            				}
            				break;
            			case AREA_4_INDEX_NEW:
            				if (ch[AREA_4_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("4 ,");
            				}
            				break;
            			case AREA_3_INDEX_NEW:
            				if (ch[AREA_3_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("3 ,");
            				}
            				break;
            			case AREA_2_INDEX_NEW:
            				if (ch[AREA_2_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("2 ,");
            				}
            				break;
            			case AREA_1_INDEX_NEW:
            				if (ch[AREA_1_INDEX_NEW] == CHAR_SELECTED_AREA) {
            					sb.append("1 ,");
            				}
            				break;
            			}
            		} else if (ch.length == 4){
            			switch (i) {
            			case AREA_4_INDEX:
            				if (ch[AREA_4_INDEX] == CHAR_SELECTED_AREA) {
            					sb.append("4 ,");
            				}
            				break;
            			case AREA_3_INDEX:
            				if (ch[AREA_3_INDEX] == CHAR_SELECTED_AREA) {
            					sb.append("3 ,");
            				}
            				break;
            			case AREA_2_INDEX:
            				if (ch[AREA_2_INDEX] == CHAR_SELECTED_AREA) {
            					sb.append("2 ,");
            				}
            				break;
            			case AREA_1_INDEX:
            				if (ch[AREA_1_INDEX] == CHAR_SELECTED_AREA) {
            					sb.append("1 ,");
            				}
            				break;
            			}
            		}
            		
				}
            	String str = sb.toString();
            	// Removes only one trailing comma, so the example above becomes the label followed
            	// by " 1 ,2 " with the trailing space kept. A mask with no selected area has no
            	// comma and is left unchanged.
            	if (str.lastIndexOf(",") == (str.length() - 1)) {
            		str = str.substring(0, str.length() - 1); 
            	}
            	tvTips.setText(str);
            }
            
            String week = m_listXmlParam.get(s32Position).getWeek();
            if(!TextUtils.isEmpty(week)) {
            	convertView.findViewById(R.id.ll_week).setVisibility(View.VISIBLE);
            	TextView tvSun = (TextView) convertView.findViewById(R.id.tv_sun);
            	TextView tvMon = (TextView) convertView.findViewById(R.id.tv_mon);
            	TextView tvTues = (TextView) convertView.findViewById(R.id.tv_tues);
            	TextView tvWed = (TextView) convertView.findViewById(R.id.tv_wed);
            	TextView tvThur = (TextView) convertView.findViewById(R.id.tv_thur);
            	TextView tvFri = (TextView) convertView.findViewById(R.id.tv_fri);
            	TextView tvSat = (TextView) convertView.findViewById(R.id.tv_sat);
            	
            	// the week string starts with Saturday and ends with Sunday
            	TextView[] tvArr = new TextView[] { tvSat, tvFri, tvThur, tvWed,
            			tvTues, tvMon, tvSun };
            	
            	// The week string needs at least seven characters, one per weekday in tvArr order.
            	// Only '1' marks a day selected; any other character clears it.
            	char[] ch = week.toCharArray();
            	for (int i = 0; i < tvArr.length; i++) {
            		tvArr[i].setSelected(ch[i] == '1');
				}
            }
            
            break;
		}
            
		case 26: {
                convertView = m_layoutInflater.inflate(R.layout.item_ma_search_dev, null);
                TextView tvIp = (TextView) convertView.findViewById(R.id.tv_ip);
                TextView tvDid = (TextView) convertView.findViewById(R.id.tv_did);
                // Did and Ip are read through XmlDevice.getStrValue. A missing label leaves that
                // text view at its layout default.
                HashMap<String, String> mapLabel = m_listXmlParam.get(s32Position).getMapLabel();
                if (mapLabel.containsKey("Did")) {
                	tvDid.setText(XmlDevice.getStrValue(mapLabel.get("Did")));
                }
                if (mapLabel.containsKey("Ip")) {
                	tvIp.setText(XmlDevice.getStrValue(mapLabel.get("Ip")));
                }
                Button btnInfo = (Button) convertView.findViewById(R.id.btn_info);
                btnInfo.setTag(s32Position);
                // The button and the whole info layout both send CMD_CLICK_INFO. Each reads the
                // position from its own tag, so either click reports the same row.
                btnInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        if (null != m_callBackListener) {
                            m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, position, null);
                        }
                    }
                });
                LinearLayout layoutInfo = (LinearLayout) convertView.findViewById(R.id.layout_info);
                layoutInfo.setTag(s32Position);
                layoutInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        if (null != m_callBackListener) {
                            m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, position, null);
                        }
                    }
                });
                break;
            }
            
            case 22: {
                // Type 22 channel rows are always freshly inflated. Each label is applied only
                // when its key is present with a non-null value.
                convertView = m_layoutInflater.inflate(R.layout.item_video_ch_json, null);
                SlipButton btn = (SlipButton) convertView.findViewById(R.id.sb_enable);
                TextView tvchnumder = (TextView) convertView.findViewById(R.id.tv_ch);
                TextView tvname = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvip = (TextView) convertView.findViewById(R.id.tv_ip);
                ImageView iv_next = (ImageView)convertView.findViewById(R.id.iv_next);
                LinearLayout linearLayoutIp = (LinearLayout)convertView.findViewById(R.id.layout_ip);
                @SuppressWarnings("rawtypes")
                HashMap map = m_listXmlParam.get(s32Position).getMapLabel();
                
                if (map.containsKey("Ch")) {
                    if (map.get("Ch") != null) {
                        // displayed channel number is one-based
                        int chNumber = XmlDevice.getS32Value((String) map.get("Ch")) + 1;
                        tvchnumder.setText(chNumber + "");
                    }
                }
                if (map.containsKey("Name")) {
                    if (map.get("Name") != null) {
                        tvname.setText(XmlDevice.getStrValue((String) map.get("Name")));
                    }
                }
                if (map.containsKey("Ip")) {
                    if (map.get("Ip") != null) {
                        tvip.setText(XmlDevice.getStrValue((String) map.get("Ip")));
                    }
                }
                if (map.containsKey("En")) {
                    if (map.get("En") != null) {
                        // En is read with XmlDevice.getBolValue. Without it, the switch keeps the
                        // layout's initial state.
                        btn.setSelect(XmlDevice.getBolValue((String) map.get("En")));
                    }
                }

                // As in the switch rows, the position travels in the tag, and the entry's enable
                // state is updated before the listener is called.
                btn.setTag(s32Position);
                btn.setOnChangedListener(new SlipButton.OnChangedListener() {

                    @Override
                    public void OnChanged(View v, boolean CheckState) {
                        int position = (Integer) v.getTag();
                        m_listXmlParam.get(position).setBtnEnable(CheckState);
                        if (CheckState) {
                            if (null != m_callBackListener) {
                                m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "BOL|T");
                            }
                        } else {
                            if (null != m_callBackListener) {
                                m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "BOL|F");
                            }
                        }

                    }
                });

                TextView tv_setting = (TextView) convertView.findViewById(R.id.tv_setting);
                // Uses the position captured at bind time, which matches the view because this
                // view is not recycled here.
                tv_setting.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_callBackListener.onVideoCallBack(CMD_CLICK_NEXT, s32Position, "");
                    }
                });
                break;
            }
            
            case 23: {
            	// Type 23 shows the raw content string and an add button that reports its row
            	// through the tag.
            	convertView = m_layoutInflater.inflate(R.layout.item_ma_string_with_add, null);
            	TextView tvIp = (TextView) convertView.findViewById(R.id.tv_ip);
            	tvIp.setText(m_listXmlParam.get(s32Position).getContent());
            	Button btnAdd = (Button) convertView.findViewById(R.id.btn_add);
            	btnAdd.setTag(s32Position);
            	btnAdd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (null != m_callBackListener) {
                            m_callBackListener.onVideoCallBack(CMD_CLICK_ADD, position, null);
                        }
					}
				});
            	break;
            }
            
            case 24: {
            	// Type 24 puts title, content and content2 into three columns as stored, without
            	// label extraction.
            	convertView = m_layoutInflater.inflate(R.layout.item_content_three_column, null);
            	TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
            	TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
            	TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
            	tv1.setText(m_listXmlParam.get(s32Position).getTitle());
            	tv2.setText(m_listXmlParam.get(s32Position).getContent());
            	tv3.setText(m_listXmlParam.get(s32Position).getContent2());
            	break;
            }
            case 33: {
            	ViewWifiList holder = null;
				// Wi-Fi rows reuse a recycled view only when its tag is a ViewWifiList.
				if (convertView == null || !(convertView.getTag() instanceof ViewWifiList)) {
					convertView = m_layoutInflater.inflate(R.layout.item_wifi_ssid, null);
					holder = new ViewWifiList(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewWifiList) convertView.getTag();
				}
				// Ssid and Signal come from the label map. A missing Ssid leaves the title
				// unchanged, which on a recycled view is the previous network's name.
				HashMap<String, String> mapLabel = m_listXmlParam.get(s32Position).getMapLabel();
				TextView tv_ssid = holder.getTitleView();
				ImageView iv_ssid = holder.getWifiImgView();
				if (mapLabel.containsKey("Ssid")) {
					tv_ssid.setText(XmlDevice.getStrValue(mapLabel.get("Ssid")));
				}

				if (mapLabel.containsKey("Signal")) {
					int signal = XmlDevice.getS32Value(mapLabel.get("Signal"));
					// Thresholds on the parsed signal: above 70 shows the full icon, 31 to 70 the
					// two-bar icon, and 30 or below the one-bar icon. A signal of 70 gets two bars
					// and 71 gets full.
					if (signal > 70) {
						iv_ssid.setImageResource(R.drawable.all_wifi_img);
					} else if (signal > 30) {
						iv_ssid.setImageResource(R.drawable.all_wifi_two);
					} else {
						iv_ssid.setImageResource(R.drawable.all_wifi_img_one);
					}
				}
				break;
            }
            
            default: {
            	// Any unrecognised type is rewritten to type 1 and drawn as a title-only editable
            	// row. Later code reading the entry's type sees 1.
            	m_listXmlParam.get(s32Position).setType(1);
            	final String strOptionName = m_listXmlParam.get(s32Position).getOptionName();
            	convertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
            	
            	TextView title = (TextView)convertView.findViewById(R.id.tv_title);
            	ImageView nextImageView = (ImageView)convertView.findViewById(R.id.iv_next);
            	if (!m_bIsEditMode){
            		nextImageView.setVisibility(View.GONE);
            	}
            	title.setText(strOptionName);
            	break;
            }

		}
		// INVISIBLE rather than GONE keeps a hidden entry's row height, so list positions stay
		// aligned with the indexes that getCount counts over.
		convertView.setVisibility(m_listXmlParam.get(s32Position).isVisible() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	/**
	 * Holds a type 12/14 row's view and looks each child up on first request, then reuses it.
	 * Recycled switch rows therefore avoid repeated findViewById calls. A lookup that returns null
	 * is retried on the next call.
	 */
	public class SwitchViewCache {
        private View viewBase;
        private TextView tvName;
        private ImageView ivStatus;
        private TextView tvTips;
        private SlipButton sbEnable;

        public SwitchViewCache(View base) {
            viewBase = base;
        }

        public TextView getStatusTextView() {
            if (tvTips == null) {
                tvTips = (TextView) viewBase.findViewById(R.id.tv_status);
            }
            return tvTips;
        }

        public TextView getTitleView() {
            if (null == tvName) {
                tvName = (TextView) viewBase.findViewById(R.id.tv_name);
            }
            return tvName;
        }

        public ImageView getStatusView() {
            if (ivStatus == null) {
                ivStatus = (ImageView) viewBase.findViewById(R.id.iv_status);
            }
            return ivStatus;
        }

        public SlipButton getButtonView() {
            if (sbEnable == null) {
                sbEnable = (SlipButton) viewBase.findViewById(R.id.sbtn_switch);
            }
            return sbEnable;
        }
    }
	
	/**
	 * Lazy child-view holder for Wi-Fi rows, stored as the view tag so getView can recognise a
	 * reusable type 33 view.
	 */
	public class ViewWifiList {

		private View baseView;
		private TextView tvTitle;
		private ImageView ivWifiImg;

		public ViewWifiList(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTitleView() {
			if (null == tvTitle) {
				tvTitle = (TextView) baseView.findViewById(R.id.tv_title);
			}
			return tvTitle;
		}

		public ImageView getWifiImgView() {
			if (null == ivWifiImg) {
				ivWifiImg = (ImageView) baseView.findViewById(R.id.iv_wifi_img);
			}
			return ivWifiImg;
		}

	}
	
	/**
	 * Lazy child-view holder for log rows. The same holder class serves both log layouts, so a
	 * field is null only if its id is absent from the inflated layout.
	 */
	public class ViewCacheLog {
	    private View viewBase;
	    private TextView tvLogId;
	    private TextView tvLogTime;
	    private TextView tvLogEvent;
	    private TextView tvLogZone;
	    private TextView tvLogArea;
	    
	    public ViewCacheLog(View base) {
	    	viewBase = base;
	    }
	    
	    public TextView getLogIdView() {
	    	if (null == tvLogId) {
	    		tvLogId = (TextView) viewBase.findViewById(R.id.tv_log_id);
	    	}
	    	return tvLogId;
	    }
	    
	    public TextView getLogTimeView() {
	    	if (null == tvLogTime) {
	    		tvLogTime = (TextView) viewBase.findViewById(R.id.tv_log_time);
	    	}
	    	
	    	return tvLogTime;
	    }
	    
	    public TextView getLogEventView() {
	    	if (null == tvLogEvent) {
	    		tvLogEvent = (TextView) viewBase.findViewById(R.id.tv_log_event);
	    	}
	    	return tvLogEvent;
	    }
	    
	    /**
	     * Returns null when the layout lacks tv_log_zone. getView then falls back to the area view
	     * for zone text.
	     */
	    public TextView getLogZoneView() {
	    	if (null == tvLogZone) {
	    		tvLogZone = (TextView) viewBase.findViewById(R.id.tv_log_zone);
	    	}
	    	return tvLogZone;
	    }
	    
	    public TextView getLogAreaView() {
	    	if (null == tvLogArea) {
	    		tvLogArea = (TextView) viewBase.findViewById(R.id.tv_log_area);
	    	}
	    	return tvLogArea;
	    }
	}
	
    /**
     * Builds single-line rows for one- or two-part values, always inflating a fresh view. The
     * first matching branch wins, and each branch records a type code on the entry: 1 for editable
     * text, 2 BOL, 7 NEA, 3 TYP, 30 ENU, 15 DTA, 18 HMA and 21 BIT. The STR branches for types 25
     * and 37 leave the type as it was.
     */
    private View displayTwoParaOneRow(String[] strings, int type, int s32Position, View s32ConvertView) {

        // The format is the text before the first comma. Values whose first part has no comma,
        // such as "BOL|T", yield the whole first part.
        String strFormate = strings[0].split(",")[0];

        if (strFormate.equals("MAC")) {
        	// Unlike the two-row layout, MAC values here show the raw second part without
        	// DataFormatConvert.
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.INVISIBLE);
        	}
        	
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        } else if (strFormate.equals("BOL")) {
            // BOL values become a slide switch. Only "T" selects it, and any other second part
            // deselects it. With no second part the switch keeps its layout's initial state.
            m_listXmlParam.get(s32Position).setType(2);
            s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_enable_slide, null);

            TextView tvTitle = (TextView) s32ConvertView.findViewById(R.id.tv_item_title);
            tvTitle.setText(m_listXmlParam.get(s32Position).getOptionName());
            
            SlipButton sButton = (SlipButton) s32ConvertView.findViewById(R.id.sbtn_zone_bypass);
            if (strings.length == 2) {
                if (strings[1].equals("T")) {
                    sButton.setSelect(true);
                } else {
                    sButton.setSelect(false);
                }
                
            }
            // The listener reads the position from the tag and sends "BOL|T" or "BOL|F". It does
            // not call setBtnEnable on the entry.
            sButton.setTag(s32Position);
            sButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean CheckState) {
                    int position = (Integer) v.getTag();
                    if (CheckState) {
                        if (null != m_callBackListener) {
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "BOL|T");
                        }
                    } else {
                        if (null != m_callBackListener) {
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON, position, "BOL|F");
                        }
                    }
                }
            });

        } else if (strFormate.equals("NEA")) {
        	// NEA rows always hide the arrow regardless of edit mode, and they are marked with
        	// type 7.
        	m_listXmlParam.get(s32Position).setType(7);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
            View view = s32ConvertView.findViewById(R.id.iv_next);
            view.setVisibility(View.INVISIBLE);

        } else if (strFormate.equals("PWD")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
        	
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.INVISIBLE);
        	}
        	
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        	// The password input type makes the TextView render the value masked.
        	value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
        } else if (strFormate.equals("TYP")) {
        	m_listXmlParam.get(s32Position).setType(3);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	}
        	
        	StructXmlParam xmlParam = m_listXmlParam.get(s32Position);
        	title.setText(xmlParam.getOptionName());
        	// The selected index is parsed from the second part. A non-numeric or missing second
        	// part leaves it at 0.
        	int selectPosition = 0;
        	try {
				if (strings.length == 2) {
					selectPosition = Integer.parseInt(strings[1]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        	// When there are no selector names or the index is past the end, the content stays
        	// empty and the entry's stored selection position is not changed.
        	if (xmlParam.getSelectorNames() != null && selectPosition < xmlParam.getSelectorNames().length) {
        		value.setText(xmlParam.getSelectorNames()[selectPosition]);
        		xmlParam.setSelPosition(selectPosition);
        	}
        } else if (strFormate.equals("ENU")) {
        	m_listXmlParam.get(s32Position).setType(30);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	}
        	
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	String strFullValue = m_listXmlParam.get(s32Position).getXmlVal();
        	// ENU reads the whole value string, not just the second part. The XmlDevice helpers
        	// supply the option names and the selected index, and an index outside 0..length-1
        	// leaves the content empty.
        	String[] enumsArray = XmlDevice.getEnumResultArray(strFullValue);
        	int iSelectedPos = XmlDevice.getEnumSelectPos(strFullValue);
        	if (enumsArray != null && iSelectedPos < enumsArray.length && iSelectedPos >= 0) {
	        	value.setText(enumsArray[iSelectedPos]);
	        }
        } else if (strFormate.equals("DTA")) {
        	m_listXmlParam.get(s32Position).setType(15);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
        	
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(StringUtil.formatDateTime(strings[1]));
	        }
        } else if ((strFormate.equals("S32") && m_bIsNumberPage) || strFormate.equals("NUM")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	}
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
	        	// With scaling, the second part must be a decimal integer, because
	        	// Integer.parseInt here has no catch around it. The scale and the integer both go
	        	// to StringUtil.formatNumScale.
	        	if (m_listXmlParam.get(s32Position).isNumScale()) {
	        		int iNumScale = m_listXmlParam.get(s32Position).getNumScale();
		            int iValue = Integer.parseInt(strings[1]);
		            value.setText(StringUtil.formatNumScale(iValue, iNumScale));
	        	} else {
	        		value.setText(strings[1]);
	        	}
	            
	        }
        } else if (strFormate.equals("HMA")) {
        	// HMA rows show the raw second part (for example "08.30") and always hide the arrow.
        	m_listXmlParam.get(s32Position).setType(18);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	nextImageView.setVisibility(View.INVISIBLE);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        } else if (strFormate.equals("STR") && m_bIsDisplayFull) {
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        } else if (strFormate.equals("UTF")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
        	
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	}
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
	        	// The second part and the "UTF-8" charset name are passed to
	        	// StringUtil.HexStringToFormatCode, and its result is shown.
	        	String valueStr = StringUtil.HexStringToFormatCode(strings[1], "UTF-8");
	            value.setText(valueStr);
	        }
        } else if (strFormate.equals("GBA")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
        	
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	}
        	
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
	        	// Same hex decoding as UTF rows, but using the GBK charset.
	        	String valueStr = StringUtil.HexStringToFormatCode(strings[1], "GBK");
	            value.setText(valueStr);
	        }
        } else if (strFormate.equals("STR") && type == 25) {
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	title.setVisibility(View.GONE);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        } else if (strFormate.equals("STR") && type == 37) {
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_simple_text_two_liner, null);
        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	title.setVisibility(View.GONE);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        } else if (strFormate.equals("BIT")) {
        	 // BIT rows show only the title. The content view is GONE, so the row's value is not
        	 // displayed here.
        	 StructXmlParam xmlParam = m_listXmlParam.get(s32Position);
            xmlParam.setType(21);
            s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

            TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
            TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
            ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
            if (!m_bIsEditMode){
            	nextImageView.setVisibility(View.INVISIBLE);
        	}
            title.setText(xmlParam.getOptionName());
            value.setVisibility(View.GONE);
            s32ConvertView.setVisibility(xmlParam.isVisible() ? View.VISIBLE : View.INVISIBLE);
        } else {
        	// Any other format, including STR without one of the special conditions, becomes an
        	// editable row of type 1. The arrow shows only in edit mode and only when the entry
        	// reports isEdit.
        	m_listXmlParam.get(s32Position).setType(1);
        	s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

        	TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        	TextView value = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        	ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
        	if (!m_bIsEditMode){
        		nextImageView.setVisibility(View.GONE);
        	} else {
        		if (!m_listXmlParam.get(s32Position).isEdit()){
        			nextImageView.setVisibility(View.GONE);
        		}
        	}
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		value.setText(strings[1]);
	        }
        }
        // Applied last, after any branch-specific visibility, so the entry's visible flag always
        // decides the final state.
        s32ConvertView.setVisibility(!m_listXmlParam.get(s32Position).isVisible() ? View.INVISIBLE : View.VISIBLE);
        return s32ConvertView;
    }
	
    /**
     * Builds the stacked title-over-content layout used for display type 101. It inflates the
     * layout before branching, so each branch fills these two views unless it swaps in a new view.
     * Compared with the one-row path: ENU and STR have no special branch, NUM values are not
     * scaled, and BOL shows yes/no text instead of a switch.
     */
    private View displayTwoParaTwoRow(String[] strings, int type, int s32Position, View s32ConvertView) {
        String strFormate = strings[0].split(",")[0];
        String strValue = "";

        // convertView is always replaced, so two-row rows never reuse a recycled view.
        s32ConvertView = m_layoutInflater.inflate(R.layout.item_two_row_text, null);
        TextView title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) s32ConvertView.findViewById(R.id.tv_content);
        if (strFormate.equals("MAC")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
	        	// Passes the full value, not the split part. "MAC|AA.BB.CC.DD.EE.FF" shows as
	        	// "AA-BB-CC-DD-EE-FF", and a value with a different piece count shows the raw
	        	// second part.
	        	String strMacValue = DataFormatConvert(m_listXmlParam.get(s32Position).getXmlVal());
	            tvContent.setText(strMacValue);
	        }
        } else if (strFormate.equals("BOL")) {
            // This BOL branch leaves the entry's type as it was, unlike the one-row BOL branch,
            // which sets type 2.
            title.setText(m_listXmlParam.get(s32Position).getOptionName());
            
            // "T" shows the all_yes string and any other second part shows all_no. With no second
            // part the content stays empty.
            if (strings.length == 2) {
                if (strings[1].equals("T")) {
                    strValue = m_context.getString(R.string.all_yes);
                } else {
                    strValue = m_context.getString(R.string.all_no);
                }
                tvContent.setText(strValue);
            }

        } else if (strFormate.equals("NEA")) {
        	m_listXmlParam.get(s32Position).setType(7);
            title.setText(m_listXmlParam.get(s32Position).getOptionName());
            if (strings.length == 2) {
            	tvContent.setText(strings[1]);
	        }
        } else if (strFormate.equals("PWD")) {
        	m_listXmlParam.get(s32Position).setType(1);
            title.setText(m_listXmlParam.get(s32Position).getOptionName());
            if (strings.length == 2) {
            	tvContent.setText(strings[1]);
	        }
            tvContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
        } else if (strFormate.equals("TYP")) {
        	m_listXmlParam.get(s32Position).setType(3);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	
        	int selectPosition = 0;
        	try {
				if (strings.length == 2) {
					selectPosition = Integer.parseInt(strings[1]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
        	if (m_listXmlParam.get(s32Position).getSelectorNames() != null &&  selectPosition< m_listXmlParam.get(s32Position).getSelectorNames().length) {
        		tvContent.setText(m_listXmlParam.get(s32Position).getSelectorNames()[selectPosition]);
        		m_listXmlParam.get(s32Position).setSelPosition(selectPosition);
        	}
		} else if (strFormate.equals("DTA")) {
			m_listXmlParam.get(s32Position).setType(15);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		tvContent.setText(StringUtil.formatDateTime(strings[1]));
	        }
        } else if ((strFormate.equals("S32") && m_bIsNumberPage) || strFormate.equals("NUM")) {
        	m_listXmlParam.get(s32Position).setType(1);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	// The raw second part is shown even when the entry has a numeric scale.
        	if (strings.length == 2) {
        		tvContent.setText(strings[1]);
	        }
        } else if (strFormate.equals("HMA")) {
        	m_listXmlParam.get(s32Position).setType(18);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		tvContent.setText(strings[1]);
	        }
        }else if (strFormate.equals("BIT")) {
        	// BIT rows hide and clear the content, so only the title remains visible.
        	m_listXmlParam.get(s32Position).setType(21);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	tvContent.setVisibility(View.GONE);
        	tvContent.setText("");
        } else if (strFormate.equals("UTF")) {
			m_listXmlParam.get(s32Position).setType(1);

			// UTF and GBA rows replace the two-row layout with a new single-line one, and the
			// title and content views are looked up again from it.
			s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
			tvContent = (TextView) s32ConvertView.findViewById(R.id.tv_content);

			ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
			if (!m_bIsEditMode){
				nextImageView.setVisibility(View.INVISIBLE);
			}

			title.setText(m_listXmlParam.get(s32Position).getOptionName());
			if (strings.length == 2) {
				String valueStr = StringUtil.HexStringToFormatCode(strings[1], "UTF-8");
				tvContent.setText(valueStr);
			}

		} else if (strFormate.equals("GBA")) {
			m_listXmlParam.get(s32Position).setType(1);

			// As with UTF, the two-row view built at the top is discarded. The title and content
			// lookups below must come from this new view, or the text would go to the discarded
			// layout.
			s32ConvertView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);

			ImageView nextImageView = (ImageView)s32ConvertView.findViewById(R.id.iv_next);
			if (!m_bIsEditMode){
				nextImageView.setVisibility(View.GONE);
			}

			title = (TextView) s32ConvertView.findViewById(R.id.tv_title);
			tvContent = (TextView) s32ConvertView.findViewById(R.id.tv_content);
			title.setText(m_listXmlParam.get(s32Position).getOptionName());
			if (strings.length == 2) {
				String valueStr = StringUtil.HexStringToFormatCode(strings[1], "GBK");
				tvContent.setText(valueStr);
			}

		} else {
        	// Formats not matched above, including ENU and STR, show the raw second part and are
        	// marked type 1.
        	m_listXmlParam.get(s32Position).setType(1);
        	title.setText(m_listXmlParam.get(s32Position).getOptionName());
        	if (strings.length == 2) {
        		tvContent.setText(strings[1]);
	        }
        }
        // The final visibility applies to whichever view the branch left in s32ConvertView,
        // including the replacement layouts built by the UTF and GBA branches.
        s32ConvertView.setVisibility(!m_listXmlParam.get(s32Position).isVisible() ? View.INVISIBLE : View.VISIBLE);
        return s32ConvertView;
    }
}
