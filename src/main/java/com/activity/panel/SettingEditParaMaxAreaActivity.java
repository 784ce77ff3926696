/*
 * Shows one setting value passed in by Intent extras, lets the user edit it, and returns the
 * result in an Intent. onCreate splits the "IT_PARA" and "AREA" extras at "|" into a header part
 * and a value part. showPara reads the comma-separated header (a type code plus limits) to set the
 * input type, length filter and byte-limit watcher, and showArea restores checkbox states from a
 * "BIT" area string. On save, the click listener validates the text by type and rebuilds
 * "header|value" strings, adding the area bits from getArea and the unchanged POSITION, then
 * finishes with RESULT_OK. The watcher keeps mIsReachMaxStrLen current, and saving is refused
 * while that flag is set.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SettingEditParaMaxAreaActivity extends MaBaseActivity
{
    private EditText m_etPara;
    /**
     * Two elements: [0] is the header, such as "NUM,1,6", which is sent back unchanged; [1] is the
     * current value shown in the edit field.
     */
    private String[] m_arrayPara;
    
    /**
     * Same two-part shape as m_arrayPara: [0] is the area header, and [1] is a string of '0'/'1'
     * characters, one per area checkbox.
     */
    private String[] m_arrayArea;
    /**
     * First comma field of the area header; only "BIT" makes showArea restore the boxes and makes
     * saving return the area bits.
     */
    private String m_strArea;
    /**
     * Comes from IT_IS_ONLINE and is only used to make boxes 5 to 8 visible.
     */
    private Boolean m_isArea8;
    private CheckBox m_cbArea5;
    private CheckBox m_cbArea6;
    private CheckBox m_cbArea7;
    private CheckBox m_cbArea8;
    
    private CheckBox m_cbArea4;
    private CheckBox m_cbArea3;
    private CheckBox m_cbArea2;
    private CheckBox m_cbArea1;
    private TextView tv_title;
    private TextView textView;
    private String tv_title_text;
    /**
     * m_minNumLen/m_maxNumLen bound the digit count for NUM, and m_minNum/m_maxNum bound the value
     * for S32; they are set only when the header has exactly three fields, otherwise they stay 0.
     */
    private int m_minNumLen;
    private int m_maxNumLen;
    private int m_minNum;
    private int m_maxNum;
    /**
     * Echoed back unchanged on save so the caller can tell which item was edited.
     */
    private int m_s32Position;
    private int m_maxStrByteLen; // 字符串最大长度
    private String m_strType;
    /**
     * Character positions map to the boxes in reverse order: char 0 is area 4 and char 3 is area
     * 1, so "1001" checks areas 4 and 1.
     */
    private final int AREA_4_INDEX = 0;
    private final int AREA_3_INDEX = 1;
    private final int AREA_2_INDEX = 2;
    private final int AREA_1_INDEX = 3;

    private final char CHAR_UNSELECTED_AREA = '0'; // 非选中参数时配置为0
    private final char CHAR_SELECTED_AREA = '1';   // 选中参数时配置为1

    private boolean mIsReachMaxStrLen = false; // 是否超过字符串的最大长度
    private LinearLayout m_layoutTips;
    private LinearLayout m_layoutArea;
    private TextView m_tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_max_area_edit);

        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);

        m_cbArea1 = (CheckBox) findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) findViewById(R.id.cb_area4);
        m_cbArea5 = (CheckBox) findViewById(R.id.cb_area5);
        m_cbArea6 = (CheckBox) findViewById(R.id.cb_area6);
        m_cbArea7 = (CheckBox) findViewById(R.id.cb_area7);
        m_cbArea8 = (CheckBox) findViewById(R.id.cb_area8);
        
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        Button scanButton = ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);
        m_etPara = (EditText) findViewById(R.id.edt_content);
        
        // 获取标题和命令参数
        Intent intent = getIntent();
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText().toString();

        // Both extras are required: a missing one gives null, and the split calls below would
        // throw.
        String paras = intent.getStringExtra("IT_PARA");
        String strArea = intent.getStringExtra("AREA");
        
        // ISEDIT defaults to true, so only an explicit false hides the edit field.
        if (!intent.getBooleanExtra("ISEDIT", true))
        {
            m_etPara.setVisibility(View.GONE);
        }
        
        m_isArea8 = intent.getBooleanExtra("IT_IS_ONLINE", false);
        
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        
        setBackButton();

        m_s32Position = intent.getIntExtra("POSITION", 0);

        // The scan button is only made visible when IT_TYPE is present with a value other than -1;
        // otherwise its visibility is whatever the layout sets.
        if (intent.getIntExtra("IT_TYPE", -1) != -1)
        {
            scanButton.setVisibility(View.VISIBLE);
        }
        
        // With "DISABLE" the field is read-only and the save button is never shown or wired, so
        // there is no path that returns RESULT_OK.
        if ("DISABLE".equals(intent.getStringExtra("EDITABLE")))
        {
            m_etPara.setEnabled(false);
        }
        else
        {
            Button rightButton = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.all_save);
        }

        // 默认未超过最大长度
        mIsReachMaxStrLen = false;

        m_arrayPara = new String[2];
        m_arrayArea = new String[2];
               
        // The "|" is escaped because split takes a regex. For example, "NUM,1,6|123" gives
        // ["NUM,1,6","123"]. Split drops trailing empty strings, so "STR,32|" yields one element,
        // and the length-1 branch stores an empty value.
        String[] splitPara = paras.split("\\|");
        String[] splitArea = strArea.split("\\|");
        
        if (splitPara.length == 1)
        {
            m_arrayPara[0] = splitPara[0];
            m_arrayPara[1] = "";
        }
        else
        {
            m_arrayPara[0] = splitPara[0];
            m_arrayPara[1] = splitPara[1];
        }

        // Same split for the area, e.g. "BIT|1010" gives header "BIT" and bits "1010".
        if (splitArea.length == 1)
        {
            m_arrayArea[0] = splitArea[0];
            m_arrayArea[1] = "";
        }
        else
        {
            m_arrayArea[0] = splitArea[0];
            m_arrayArea[1] = splitArea[1];
        }
              
        // 需要显示5，6，7，8
        if (m_isArea8)
        {
            m_cbArea5.setVisibility(View.VISIBLE);
            m_cbArea6.setVisibility(View.VISIBLE);
            m_cbArea7.setVisibility(View.VISIBLE);
            m_cbArea8.setVisibility(View.VISIBLE);
        }
        
        // These must run before any click: the save path reads m_strType, set by showPara, and
        // m_strArea, set by showArea.
        showPara();
        showArea();

    }
    
    /**
     * Restores the area checkboxes one character at a time. Any character other than '1' unchecks
     * its box, boxes with no character keep their layout state, and characters past the fourth
     * fall into default and are ignored. For example, "0110" checks areas 3 and 2.
     */
    private void showArea()
    {
        String[] strArea = m_arrayArea[0].split(",");
        
        m_strArea = strArea[0];

        // 还原面板选择的地点显示
        if (m_strArea.equals("BIT"))
        {   
            char [] area = m_arrayArea[1].toCharArray();

            for (int i = 0; i < area.length; i++)
            {
                switch (i)
                {
                    case AREA_4_INDEX:
                        m_cbArea4.setChecked(area[AREA_4_INDEX] == CHAR_SELECTED_AREA);
                        break;
                        
                    case AREA_3_INDEX:
                        m_cbArea3.setChecked(area[AREA_3_INDEX] == CHAR_SELECTED_AREA);
                        break;
                        
                    case AREA_2_INDEX:
                        m_cbArea2.setChecked(area[AREA_2_INDEX] == CHAR_SELECTED_AREA);
                        break;
                        
                    case AREA_1_INDEX:
                        m_cbArea1.setChecked(area[AREA_1_INDEX] == CHAR_SELECTED_AREA);
                        break;
                        
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * The first comma field of the header picks the type, and the remaining fields are limits. For
     * the byte-limited types the second field goes to setTextChangedListener; if it fails to
     * parse, the limit stays 0, so the tip still appears but isStrLengthReachMax never reports an
     * overrun.
     */
    private void showPara()
    {
        String[] strPara = m_arrayPara[0].split(",");

        m_strType = strPara[0];
        // Null when the header has no second field, in which case those types add no watcher.
        String strLimit = strPara.length > 1 ? strPara[1] : null;
        
        // MAC keeps the default input type and only gets the byte-limit watcher; its format is
        // checked on save.
        if (m_strType.equals("MAC"))
        {
            m_etPara.setText(m_arrayPara[1]);
            int maxByteLengh = 0;
            if (strPara[1] != null)
            {
                try
                {
                    maxByteLengh = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                setTextChangedListener(maxByteLengh);
            }
        }
        else if (m_strType.equals("IPA"))
        {
            m_etPara.setText(m_arrayPara[1]); //ip
            // The phone keypad allows digits and dots. The IP limit is a character-count
            // LengthFilter rather than the byte watcher, and a zero or unparsable limit means no
            // filter.
            m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
            
            if (strLimit != null)
            {
                int maxlength = 0;
                try
                {
                    maxlength = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                
                if (maxlength > 0)
                {
                    m_etPara.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength)});
                }                
            }
        }
        else if (m_strType.equals("PWD"))
        {
            m_etPara.setText(m_arrayPara[1]);
            // PWD text is masked and gets the same byte-limit watcher as STR.
            m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            int maxByteLengh = 0;
            if (strLimit != null)
            {
                try
                {
                    maxByteLengh = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                setTextChangedListener(maxByteLengh);
            }
        }
        else if (m_strType.equals("NUM"))
        {
            m_etPara.setText(m_arrayPara[1]);
            m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
            
            // NUM needs exactly "NUM,min,max"; with any other field count no filter or watcher is
            // added, and the save check uses the 0/0 field defaults.
            if (strPara.length == 3)
            {
                try
                {
                     m_minNumLen = Integer.parseInt(strPara[1]);
                } catch (NumberFormatException nfe) {
                    m_minNumLen = 0;
                }
                
                try
                {
                     m_maxNumLen = Integer.parseInt(strPara[2]);
                } catch (NumberFormatException nfe) {
                    m_maxNumLen = 0;
                }
                
                if (m_maxNumLen > 0)
                {
                    // Because digits take one UTF-8 byte each, this character filter keeps the
                    // text within the byte limit the watcher checks, so the watcher's flag stays
                    // false.
                    m_etPara.setFilters(new InputFilter[] {new InputFilter.LengthFilter(m_maxNumLen)});
                }
                setTextChangedListener(m_maxNumLen);
            }
        }
        else if (m_strType.equals("STR"))
        {
            m_etPara.setText(m_arrayPara[1]);
            int maxByteLengh = 0;
            if (strLimit != null)
            {
                try
                {
                    maxByteLengh = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                setTextChangedListener(maxByteLengh);
            }
        }
        else if (m_strType.equals("GBA"))
        {
            // The stored value goes through StringUtil.HexStringToFormatCode with "GBK" before
            // display, and saving applies toCodeFormatHexStr with the same charset, so the two
            // charset names must match. The watcher still counts UTF-8 bytes of the shown text.
            String str = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GBK");
            m_etPara.setText(str);
            int maxByteLengh = 0;
            if (strLimit != null)
            {
                try
                {
                    maxByteLengh = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                setTextChangedListener(maxByteLengh);
            }
            
        }
        else if (m_strType.equals("UTF"))
        {
            // Same pairing as GBA, with the "UTF-8" charset on both display and save.
            String str = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
            m_etPara.setText(str);
            int maxByteLengh = 0;
            if (strLimit != null)
            {
                try
                {
                    maxByteLengh = Integer.parseInt(strPara[1]);
                }
                catch (NumberFormatException e)
                {
                    
                }
                setTextChangedListener(maxByteLengh);
            }
            
        }
        else if(m_strType.equals("S32"))
        {
            m_etPara.setText(m_arrayPara[1]);
            m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
            
            // An unparsable minimum falls back to 0, and an unparsable maximum falls back to
            // Integer.MAX_VALUE so that it does not cap the value. Without three fields both
            // bounds stay 0.
            if(strPara.length == 3)
            {
                try
                {
                    m_minNum = Integer.parseInt(strPara[1]);
                } catch (NumberFormatException nfe)
                {
                    m_minNum = 0;
                }
                
                try
                {
                    m_maxNum = Integer.parseInt(strPara[2]);
                } catch (NumberFormatException nfe)
                {
                    m_maxNum = Integer.MAX_VALUE;
                }
            }
        }
        else
        {
            // Unknown types are shown as-is, with no limit or input type, and returned as typed.
            m_etPara.setText(m_arrayPara[1]);           
        }
    }
    
    /**
     * Builds the four-character bit string using the same index mapping as showArea; only boxes 1
     * to 4 are encoded. For example, with boxes 1 and 3 checked, the result is "0101".
     */
    private String getArea()
    {
        char[] charArray = new char[4];
        
        for (int i = 0; i < charArray.length; i++)
        {
           switch (i)
           {
               case AREA_4_INDEX:
                   charArray[i] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                   break;
               case AREA_3_INDEX:
                   charArray[i] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                   break;
               case AREA_2_INDEX:
                   charArray[i] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                   break;
               case AREA_1_INDEX:
                   charArray[i] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                   break;
               default:
                   break;
           }
        }
        
        return String.valueOf(charArray);
    }

    /**
     * 设置最大长度限制，提示内容
     * @param maxLen 限制最大长度
     */
    private void  setTextChangedListener(final int maxLen)
    {
        m_layoutTips.setVisibility(View.VISIBLE);
        String tipsContent = getString(R.string.setting_edit_input_length_tips);
        m_tvTips.setText(String.format(tipsContent, maxLen));
        // The tip is shown before this check; m_etPara is set in onCreate before showPara runs, so
        // the watcher is normally attached.
        if (m_etPara == null)
        {
            return;
        }

        // The watcher reads this field on each change, while the toast text uses the captured
        // maxLen; here both hold the same value.
        m_maxStrByteLen = maxLen;
        m_etPara.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                    int count) {
                // Captures the whole new text so afterTextChanged can measure it once the edit is
                // applied.
                temp = sequence.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text clears the flag. Text over the limit sets it and shows the toast on
                // every further edit until the text is short enough again.
                if (!TextUtils.isEmpty(temp))
                {
                    if (isStrLengthReachMax(temp, m_maxStrByteLen))
                    {
                        mIsReachMaxStrLen = true;
                        ToastUtil.showTips(getResources().getString(
                                R.string.all_set_input_reach_max) + String.valueOf(maxLen));
                    }
                    else
                    {
                        mIsReachMaxStrLen = false;
                    }
                }
                else
                {
                    mIsReachMaxStrLen = false;
                }
            }
        });
    }

    /**
     * Returns true only when the UTF-8 byte count is strictly greater than the limit. For example,
     * "中文" is 6 bytes, so a limit of 5 gives true and a limit of 6 gives false. A limit of 0 or
     * less means no limit, and an encoding failure also returns false.
     */
    private boolean isStrLengthReachMax(String str, int maxByteLen)
    {
        if (str == null || maxByteLen <= 0)
        {
            return false;
        }

        int length = 0;
        try
        {
            length = str.getBytes("utf-8").length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return false;
        }
        if(length > maxByteLen)
        {
            return true;
        }
        return false;
    }

    /**
     * One listener serves the back, save and scan buttons, branching on the view id.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent data = new Intent();
            int viewId = v.getId();
            
            if (viewId == R.id.ib_left)
            {
                // Back returns no data, so the caller keeps its old value.
                setResult(RESULT_CANCELED);
                finish();
            }
            else if (viewId == R.id.btn_right)
            {
                // The field is focused before the keyboard is hidden so that the window token
                // lookup and the hide act on the current input window.
                m_etPara.setFocusable(true);
                m_etPara.setFocusableInTouchMode(true);
                m_etPara.requestFocus();
                m_etPara.requestFocusFromTouch();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The watcher measured the untrimmed text, so leading and trailing spaces count
                // toward the limit but are not saved.
                String strPara = m_etPara.getText().toString().trim();
                // Save is refused while the last edit left the text over its byte limit.
                if (mIsReachMaxStrLen)
                {
                    ToastUtil.showTips(R.string.all_set_input_reach_max);
                    return;
                }
                if (m_strType.equals("IPA"))
                {
                    if (!StringUtil.isIp(strPara))
                    {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                else if (m_strType.equals("MAC"))
                {
                    if (!StringUtil.isMac(strPara))
                    {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                else if (m_strType.equals("PWD"))
                {
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                else if (m_strType.equals("NUM"))
                {
                    // An empty NUM value skips the digit-count check and is saved as empty.
                    if (!TextUtils.isEmpty(strPara))
                    {
                        if (!StringUtil.isRegNumLen(strPara.length(), m_minNumLen, m_maxNumLen))
                        {
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                    }
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                else if (m_strType.equals("STR"))
                {
                    // STR also returns PARA_SAVE with a header rebuilt from the character count of
                    // the trimmed text, not its byte count: "abc" gives "STR,3|abc".
                    int strLen = strPara.length();
                    
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                    data.putExtra("PARA_SAVE", "STR," + strLen +"|" + strPara);
                }
                else if (m_strType.equals("GBA"))
                {
                    String str = StringUtil.toCodeFormatHexStr(strPara, "GBK");
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + str);
                }
                else if (m_strType.equals("UTF"))
                {
                    String str = StringUtil.toCodeFormatHexStr(strPara, "UTF-8");
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + str);
                }
                else if(m_strType.equals("S32"))
                {
                    // An empty S32 value is accepted. A rejected value shows the allowed range in
                    // the toast, e.g. "...: 0~100".
                    if(!strPara.equals("") && ! StringUtil.isRegNumVal(strPara,m_minNum ,m_maxNum))
                    {
                        ToastUtil.showTips(
                                getResources().getString(R.string.all_set_format_err)+": "+
                               m_minNum+"~"+m_maxNum );
                        return;
                    }
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                else
                {
                    data.putExtra("IT_PARA", m_arrayPara[0] + "|" + strPara);
                }
                
                // Area bits are added only for a "BIT" header; otherwise the AREA extra is absent
                // from the result.
                if (m_strArea.equals("BIT"))
                {
                    data.putExtra("AREA", m_arrayArea[0] + "|" + getArea());
                }
                data.putExtra("POSITION", m_s32Position);
                setResult(RESULT_OK, data);
                finish();
            }
            else if (viewId == R.id.btn_scan_code)
            {
                Intent intent = new Intent(SettingEditParaMaxAreaActivity.this, MaCaptureActivity.class);
                // The button id doubles as the request code.
                intent.putExtra("ACTIVITY_CLASS", 2);
                startActivityForResult(intent, R.id.btn_scan_code);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any RESULT_OK result fills the field with IT_WL_ID.
        // setText fires the watcher, so scanned text is checked against the byte limit like typed
        // text.
        if (resultCode == RESULT_OK)
        {
            String wlId = data.getStringExtra("IT_WL_ID");
            m_etPara.setText(wlId);
        }
    }
}
