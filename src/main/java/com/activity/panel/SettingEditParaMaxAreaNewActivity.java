/*
 * Edits one device parameter string of the form "TYPE,fields|value" together with an eight-area
 * selection, and returns both to the calling activity. onCreate reads IT_PARA and AREA from the
 * launching intent and splits the parameter into a header and a value in m_arrayPara. showPara
 * then sets up the text field for the type, and showArea ticks the checkboxes from the area
 * string. On confirm, the click listener checks the text against m_strType, rebuilds
 * "header|value", encodes the checkboxes through getArea and XmlDevice.setBitValue, and finishes
 * with RESULT_OK. A text watcher from setTextChangedListener keeps mIsReachMaxStrLen current, and
 * the confirm path checks it first; the scan button fills the field from a capture result.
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
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SettingEditParaMaxAreaNewActivity extends MaBaseActivity {

    /**
     * The single text field whose content, once it passes the type check, becomes the value half
     * of the returned IT_PARA.
     */
    private EditText m_etPara;
    /**
     * Checkboxes for areas one to eight; showArea sets them from the incoming string and getArea
     * reads them back in the same positions.
     */
    private CheckBox m_cbArea1;
    private CheckBox m_cbArea2;
    private CheckBox m_cbArea3;
    private CheckBox m_cbArea4;
    private CheckBox m_cbArea5;
    private CheckBox m_cbArea6;
    private CheckBox m_cbArea7;
    private CheckBox m_cbArea8;

    /**
     * The incoming parameter split on '|': index 0 is the header, such as "S32,0,100", which is
     * sent back unchanged, and index 1 is the current value. It always has two entries after
     * onCreate.
     */
    private String[] m_arrayPara;
    /**
     * Type code taken from the header before its first comma; showPara and the confirm handler
     * both branch on it.
     */
    private String m_strType;

    /**
     * Value bounds for S32, read from header fields 1 and 2; they stay 0 when the header does not
     * have exactly three fields.
     */
    private int m_maxNum;
    private int m_minNum;

    /**
     * Positions in the eight-character area string, where the leftmost character belongs to area 8
     * and the rightmost to area 1, so "00000001" selects only area 1.
     */
    private final int AREA_8_INDEX = 0;
    private final int AREA_7_INDEX = 1;
    private final int AREA_6_INDEX = 2;
    private final int AREA_5_INDEX = 3;
    private final int AREA_4_INDEX = 4;
    private final int AREA_3_INDEX = 5;
    private final int AREA_2_INDEX = 6;
    private final int AREA_1_INDEX = 7;
    /**
     * showArea leaves an area unticked for any character other than '1' at its position.
     */
    private final char CHAR_UNSELECTED_AREA = '0';
    private final char CHAR_SELECTED_AREA = '1';

    /**
     * One listener serves the back, confirm and scan buttons, told apart by view id.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            int id = view.getId();
            // Back returns RESULT_CANCELED with no data.
            if (id == R.id.ib_left) {
                SettingEditParaMaxAreaNewActivity.this.setResult(RESULT_CANCELED);
                SettingEditParaMaxAreaNewActivity.this.finish();
            } else if (id == R.id.btn_right) {
                // Focus is forced onto the field and the keyboard hidden before the text is read
                // and trimmed.
                m_etPara.setFocusable(true);
                m_etPara.setFocusableInTouchMode(true);
                m_etPara.requestFocus();
                m_etPara.requestFocusFromTouch();
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String s = m_etPara.getText().toString().trim();
                // The watcher sets this flag, so confirmation is refused while the text exceeds
                // its byte limit; types that get no watcher keep it false.
                if(mIsReachMaxStrLen){
                    ToastUtil.showTips(R.string.all_set_input_reach_max);
                    return;
                }
                // Each branch checks the text as its type needs and returns early with a toast on
                // failure, which leaves the screen open. For S32 with bounds 0 and 100, "150"
                // shows the range message ending "0~100", while empty text passes.
                if (m_strType.equals("IPA")) {
                    if (StringUtil.isIp(s)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                } else if (m_strType.equals("MAC")) {
                    if (StringUtil.isMac(s)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                } else if (m_strType.equals("PWD")) {
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                } else if (m_strType.equals("NUM")) {
                    // NUM checks only the digit count against the header's minimum and maximum
                    // lengths; empty text is allowed.
                    if (!TextUtils.isEmpty(s) &&
                            !StringUtil.isRegNumLen(s.length(), m_minNumLen, m_maxNumLen)) {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                } else if (m_strType.equals("STR")) {
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                    // STR also puts PARA_SAVE, whose header is rebuilt with the entered length:
                    // "abc" gives "STR,3|abc".
                    intent.putExtra("PARA_SAVE", "STR," + s.length() + "|" + s);
                } else if (m_strType.equals("GBA")) {
                    // The text is saved as a GBK hex string, and showPara decodes it with GBK.
                    String stringExtra = StringUtil.toCodeFormatHexStr(s, "GBK");
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + stringExtra);
                } else if (m_strType.equals("UTF")) {
                    // UTF text is sent as the hex of its UTF-8 bytes, the counterpart of the
                    // decoding in showPara.
                    String stringExtra2 = StringUtil.toCodeFormatHexStr(s, "UTF-8");
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + stringExtra2);
                } else if (m_strType.equals("S32")) {
                    if (!s.equals("") && !StringUtil.isRegNumVal(s, m_minNum, m_maxNum)) {
                        String s1 = getResources().getString(R.string.all_number_range_err);
                        ToastUtil.showTips(s1 + " " + m_minNum + "" +
                                "~" + m_maxNum);
                        return;
                    }
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                } else if (m_strType.equals("BIT")) {
                    intent.putExtra("AREA", XmlDevice.setBitValue(
                            SettingEditParaMaxAreaNewActivity.this.getArea()));
                } else {
                    intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + s);
                }
                // Every accepted type reaches this point, so the area selection always goes back
                // together with the parameter.
                intent.putExtra("AREA", XmlDevice.setBitValue(
                        SettingEditParaMaxAreaNewActivity.this.getArea()));
                SettingEditParaMaxAreaNewActivity.this.setResult(RESULT_OK, intent);
                SettingEditParaMaxAreaNewActivity.this.finish();
            } else if (id == R.id.btn_scan_code) {
                // Opens the capture screen with the button id as request code; onActivityResult
                // puts its IT_WL_ID into the field.
                Intent it = new Intent(SettingEditParaMaxAreaNewActivity.this, MaCaptureActivity.class);
                it.putExtra("ACTIVITY_CLASS", 2);
                startActivityForResult(it, id);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_max_area_edit);

        // The tips row is looked up before showPara runs, because setTextChangedListener makes it
        // visible and writes into m_tvTips.
        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);

        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        Button btnScanCode = ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);

        m_etPara = (EditText) findViewById(R.id.edt_content);


        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        m_cbArea1 = (CheckBox) findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) findViewById(R.id.cb_area4);
        m_cbArea5 = (CheckBox) findViewById(R.id.cb_area5);
        m_cbArea6 = (CheckBox) findViewById(R.id.cb_area6);
        m_cbArea7 = (CheckBox) findViewById(R.id.cb_area7);
        m_cbArea8 = (CheckBox) findViewById(R.id.cb_area8);
        // Areas 5 to 8 are made visible here, so this screen shows all eight checkboxes.
        m_cbArea5.setVisibility(View.VISIBLE);
        m_cbArea6.setVisibility(View.VISIBLE);
        m_cbArea7.setVisibility(View.VISIBLE);
        m_cbArea8.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        String s1 = intent.getStringExtra("IT_PARA");
        String s2 = intent.getStringExtra("AREA");
        // When IT_PARA is absent, the AREA string takes its place, so the part of AREA before '|'
        // becomes the type header.
        if (s1 == null) {
            s1 = s2;
        }
        // ISEDIT defaults to true; only an explicit false hides the text field.
        if (!intent.getBooleanExtra("ISEDIT", true)) {
            m_etPara.setVisibility(View.GONE);
        }
        // The scan button appears only when the caller passes an IT_DEV_TYPE; the value itself is
        // not read further.
        if (-1 != intent.getIntExtra("IT_DEV_TYPE", -1)) {
            btnScanCode.setVisibility(View.VISIBLE);
        }

        // With EDITABLE set to "DISABLE", the field is disabled and the confirm button is never
        // wired, so back is the only way out.
        if ("DISABLE".equals(intent.getStringExtra("EDITABLE"))) {
            m_etPara.setEnabled(false);
        } else {
            Button btn = (Button) ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.all_sure);
        }
        // Cleared before showPara attaches any watcher, so a fresh screen can confirm until an
        // edit goes over the limit.
        mIsReachMaxStrLen = false;
        m_arrayPara = new String[2];
        // Only the first two '|' pieces are kept, and a string with no '|' gets an empty value:
        // "PWD,16" gives header "PWD,16" and value "".
        String[] arr= s1.split("\\|");
        if (arr.length == 1) {
            m_arrayPara[0] = arr[0];
            m_arrayPara[1] = "";
        } else {
            m_arrayPara[0] = arr[0];
            m_arrayPara[1] = arr[1];
        }


        // showPara must run after m_arrayPara is filled, because it derives m_strType, which the
        // confirm handler needs.
        showPara();
        showArea(s2);

    }

    /**
     * Reads the part after the first '|' and ticks each checkbox whose character is '1'. A part
     * that is not exactly eight characters leaves the boxes as laid out. For example, "x|10000001"
     * ticks areas 8 and 1.
     */
    private void showArea(String s) {
        String[] ss = s.split("\\|");
        String substring = ss.length > 1 ? ss[1] : "";
        if (substring.length() == 8) {
            char[] chars = substring.toCharArray();
            if (chars.length == 8) {
                for (int position = 0; position < chars.length; position++) {
                    boolean bool;
                    switch (position) {
                        case AREA_8_INDEX:
                            bool = (chars[AREA_8_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea8.setChecked(bool);
                            break;

                        case AREA_7_INDEX:
                            bool = (chars[AREA_7_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea7.setChecked(bool);
                            break;

                        case AREA_6_INDEX:
                            bool = (chars[AREA_6_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea6.setChecked(bool);
                            break;

                        case AREA_5_INDEX:
                            bool = (chars[AREA_5_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea5.setChecked(bool);
                            break;

                        case AREA_4_INDEX:
                            bool = (chars[AREA_4_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea4.setChecked(bool);
                            break;

                        case AREA_3_INDEX:
                            bool = (chars[AREA_3_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea3.setChecked(bool);
                            break;

                        case AREA_2_INDEX:
                            bool = (chars[AREA_2_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea2.setChecked(bool);
                            break;

                        case AREA_1_INDEX:
                            bool = (chars[AREA_1_INDEX] == CHAR_SELECTED_AREA);
                            m_cbArea1.setChecked(bool);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Splits the header on commas, stores the type, fills the field with the value and applies
     * that type's input type and length rules.
     */
    private void showPara() {
        if (m_arrayPara.length == 2) {
            int maxinputLength;
            String[] typeAndLengh = m_arrayPara[0].split(",");
            m_strType = typeAndLengh[0];
            // For MAC, PWD, STR, GBA and UTF, the second header field is a byte limit passed to
            // setTextChangedListener. A non-numeric field leaves it 0, which still shows the tip
            // but never blocks input.
            if (m_strType.equals("MAC")) {
                m_etPara.setText(m_arrayPara[1]);
                String strLength = typeAndLengh[1];
                if (strLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(strLength);
                    } catch (NumberFormatException e) {

                    }
                    setTextChangedListener(maxinputLength);
                }
            } else if (m_strType.equals("IPA")) {
                m_etPara.setText(m_arrayPara[1]);
                // IPA uses a phone keypad so digits and dots can be typed, and its length is a
                // hard character filter instead of a watcher.
                m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
                String strLength = typeAndLengh[1];
                if (strLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(strLength);
                    } catch (NumberFormatException e) {

                    }
                    if (maxinputLength > 0) {
                        m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxinputLength)});
                    }
                }
            } else if (m_strType.equals("PWD")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                String strLength = typeAndLengh[1];
                if (strLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(strLength);
                    } catch (NumberFormatException e) {

                    }
                    setTextChangedListener(maxinputLength);
                }
            } else if (m_strType.equals("NUM")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                // NUM headers carry minimum and maximum digit counts: "NUM,4,8" allows 4 to 8
                // digits and caps input at 8 characters. Without exactly three fields, both stay
                // 0.
                if (typeAndLengh.length == 3) {
                    try {
                        m_minNumLen = Integer.parseInt(typeAndLengh[1]);
                    } catch (NumberFormatException e) {
                        m_minNumLen = 0;
                    }
                    try {
                        m_maxNumLen = Integer.parseInt(typeAndLengh[2]);
                    } catch (NumberFormatException e) {
                        m_maxNumLen = 0;
                    }
                    if (m_maxNumLen > 0) {
                        m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                m_maxNumLen)});
                    }
                }
            } else if (m_strType.equals("STR")) {
                m_etPara.setText(m_arrayPara[1]);
                String strLength = typeAndLengh[1];
                if (strLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(strLength);
                    } catch (NumberFormatException e) {
                    }
                    setTextChangedListener(maxinputLength);
                }
            } else if (m_strType.equals("GBA")) {
                // GBA values arrive as the hex of GBK bytes and are decoded for display.
                String szTemp = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GBK");
                m_etPara.setText(szTemp);
                String strLength = typeAndLengh[1];
                if (strLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(strLength);
                    } catch (NumberFormatException e) {
                    }
                    setTextChangedListener(maxinputLength);
                }
            } else if (m_strType.equals("UTF")) {
                String szTemp2 = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
                m_etPara.setText(szTemp2);
                String utfLength = typeAndLengh[1];
                if (utfLength != null) {
                    maxinputLength = 0;
                    try {
                        maxinputLength = Integer.parseInt(utfLength);
                    } catch (NumberFormatException e) {
                    }
                    setTextChangedListener(maxinputLength);
                }
            } else if (m_strType.equals("S32")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);

                // An unparsable minimum becomes 0 and an unparsable maximum becomes
                // Integer.MAX_VALUE, so a bad field widens the range rather than blocking entry.
                if (typeAndLengh.length == 3) {
                    try {
                        m_minNum = Integer.parseInt(typeAndLengh[1]);
                    } catch (NumberFormatException e) {
                        m_minNum = 0;
                    }
                    try {
                        m_maxNum = Integer.parseInt(typeAndLengh[2]);
                    } catch (NumberFormatException e) {
                        m_maxNum = Integer.MAX_VALUE;
                    }
                }
            } else {
                // Unknown types just show the value; the confirm handler returns it without a
                // check.
                m_etPara.setText(m_arrayPara[1]);
            }
        }
    }

    /**
     * Builds the eight-character string in the same order showArea reads it, area 8 first: ticking
     * only areas 1 and 3 gives "00000101".
     */
    private String getArea() {
        char[] charBit = new char[8];
        CheckBox checkBox = null;
        for (int position = 0; position < 8; position++) {
            switch (position) {
                case AREA_8_INDEX:
                    checkBox = m_cbArea8;
                    break;
                case AREA_7_INDEX:
                    checkBox = m_cbArea7;
                    break;
                case AREA_6_INDEX:
                    checkBox = m_cbArea6;
                    break;
                case AREA_5_INDEX:
                    checkBox = m_cbArea5;
                    break;
                case AREA_4_INDEX:
                    checkBox = m_cbArea4;
                    break;
                case AREA_3_INDEX:
                    checkBox = m_cbArea3;
                    break;
                case AREA_2_INDEX:
                    checkBox = m_cbArea2;
                    break;
                case AREA_1_INDEX:
                    checkBox = m_cbArea1;
                    break;
            }
            boolean isChecked = checkBox.isChecked();
            charBit[position] = isChecked ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
        }
        return String.valueOf(charBit);
    }

    /**
     * Digit-count bounds for NUM, set by showPara and checked on confirm.
     */
    private int m_minNumLen;
    private int m_maxNumLen;


    /**
     * Byte limit stored by setTextChangedListener and read by the watcher on each edit.
     */
    private int m_maxStrByteLen;

    /**
     * 输入字符串长度限制语句显示的控件
     */
    private LinearLayout m_layoutTips;
    private TextView m_tvTips;

    /**
     * Shows the length tip with the limit and attaches a watcher that recomputes mIsReachMaxStrLen
     * on every edit. showPara calls it at most once per screen.
     */
    private void setTextChangedListener(final int maxinputLength) {
        m_layoutTips.setVisibility(View.VISIBLE);

        String strInputLen = getString(R.string.setting_edit_input_length_tips);
        m_tvTips.setText(String.format(strInputLen, maxinputLength));

        // The tip is shown even if the field is missing; only the watcher depends on it.
        if (null == m_etPara) {
            return;
        }
        m_maxStrByteLen = maxinputLength;
        m_etPara.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Captures the full new text here so that afterTextChanged can measure it.
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit counts UTF-8 bytes, not characters. With a limit of 6, "abcdef"
                // passes, but three characters of three bytes each make 9, which sets the flag and
                // shows the toast. Empty text clears the flag.
                if (!TextUtils.isEmpty(temp)) {
                    if (isStrLengthReachMax(temp, m_maxStrByteLen)) {
                        mIsReachMaxStrLen = true;
                        String msg = getResources().getString(R.string.all_set_input_reach_max)
                                + " " + String.valueOf(maxinputLength);
                        ToastUtil.showTips(msg);
                    } else {
                        mIsReachMaxStrLen = false;
                    }
                } else {
                    mIsReachMaxStrLen = false;
                }
            }
        });
    }

    /**
     * True while the current text is over the byte limit; the confirm handler checks it before
     * anything else.
     */
    private boolean mIsReachMaxStrLen;

    /**
     * Returns true only when the UTF-8 encoding is longer than maxByteLen, so a length equal to
     * the limit passes. A zero or negative limit turns the check off.
     */
    private boolean isStrLengthReachMax(String str, int maxByteLen) {
        if (null == str || maxByteLen <= 0) {
            return false;
        }
        try {
            return str.getBytes("utf-8").length > maxByteLen;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only a successful scan replaces the field text, and the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            m_etPara.setText(data.getStringExtra("IT_WL_ID"));
        }
    }
}
