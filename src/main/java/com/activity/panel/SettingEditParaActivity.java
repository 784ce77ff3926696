/*
 * Edits one device parameter that arrives in the "IT_PARA" extra as "descriptor|value", where the
 * descriptor is a type tag optionally followed by comma-separated limits. onCreate splits the pair
 * into m_arrayPara, and showPara then configures the input field or area checkboxes for that type.
 * Some types get a TextWatcher that keeps mIsReachMaxStrLen current. The confirm click reads that
 * flag, validates and re-encodes the value by the same type, and returns "descriptor|newValue" in
 * "IT_PARA" plus the checkbox areas in "AREA". A scan screen can fill the field through
 * onActivityResult.
 */
package com.activity.panel;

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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SettingEditParaActivity extends MaBaseActivity {
    private EditText m_etPara;
    private TextView m_tvTips;
    private LinearLayout m_layoutTips, m_layoutArea;

    private String m_strType;
    /**
     * Always two slots after onCreate: [0] is the untouched descriptor (e.g. "NUM,4,6") and is
     * echoed back on save, [1] is the current value, or "" when the extra had no '|'.
     */
    private String[] m_arrayPara;
    /**
     * Digit-count bounds for NUM, set only when the descriptor has exactly three comma parts;
     * otherwise they keep the field default 0.
     */
    private int m_minNumLen, m_maxNumLen;
    /**
     * Value bounds for S32; an unparsable max becomes Integer.MAX_VALUE, so only the minimum is
     * then enforced.
     */
    private int m_minNum, m_maxNum;
    /**
     * Written by the TextWatcher after each edit and read only by the confirm click, which refuses
     * to save while it is true.
     */
    private boolean mIsReachMaxStrLen;
    /**
     * Byte limit read by the watcher; 0 makes isStrLengthReachMax always false, so the text is
     * then unlimited.
     */
    private int m_maxStrByteLen;

    private CheckBox m_cbArea1, m_cbArea2, m_cbArea3, m_cbArea4;

    /**
     * Positions in the four-character area string are in reverse order: index 0 is area 4 and
     * index 3 is area 1.
     */
    private final int AREA_4_INDEX = 0;
    private final int AREA_3_INDEX = 1;
    private final int AREA_2_INDEX = 2;
    private final int AREA_1_INDEX = 3;
    private final char CHAR_UNSELECTED_AREA = '0';
    private final char CHAR_SELECTED_AREA = '1';

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_edit);

        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        Button btnScan = ButtonUtil.setButtonListener(this, R.id.btn_scan_code, m_onClickListener);
        m_etPara = (EditText) findViewById(R.id.edt_content);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        m_cbArea1 = (CheckBox) findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) findViewById(R.id.cb_area4);

        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("IT_TITLE"));
        String strPara = intent.getStringExtra("IT_PARA");

        // The scan button is shown only when the caller passed a device type; -1 is the "absent"
        // default.
        if (intent.getIntExtra("IT_DEV_TYPE", -1) != -1) {
            btnScan.setVisibility(View.VISIBLE);
        }

        // When disabled, the confirm button is neither shown nor given a listener, so nothing on
        // this screen returns RESULT_OK.
        if ("DISABLE".equals(intent.getStringExtra("EDITABLE"))) {
            m_etPara.setEnabled(false);
        } else {
            Button btnSure = (Button) ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
            btnSure.setVisibility(View.VISIBLE);
            btnSure.setText(R.string.all_sure);
        }

        // The regex-escaped '|' is needed because split takes a pattern. "STR,8|abc" gives
        // ["STR,8", "abc"], and "STR,8|" gives just ["STR,8"], which takes the one-element branch
        // below. Any parts after the second are dropped.
        mIsReachMaxStrLen = false;
        m_arrayPara = new String[2];
        String[] arPara = strPara.split("\\|");

        if (arPara.length == 1) {
            m_arrayPara[0] = arPara[0];
            m_arrayPara[1] = "";
        } else {
            m_arrayPara[0] = arPara[0];
            m_arrayPara[1] = arPara[1];
        }

        // Runs after the listeners are set up. The initial setText calls inside come before any
        // TextWatcher is added, so the starting value is never checked against the byte limit
        // until the user edits it.
        showPara();
    }

    /**
     * Sets the four checkboxes from a string of exactly four '0'/'1' characters, using the
     * reversed index mapping; any other length leaves them unchanged.
     */
    private void showArea(String strSendArea) {
        if (strSendArea.length() == 4) {
            char[] area = strSendArea.toCharArray();
            if (4 == area.length) {
                for (int i = 0; i < area.length; i++) {
                    switch (i) {
                    case AREA_4_INDEX:
                        m_cbArea4.setChecked(area[AREA_4_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_3_INDEX:
                        m_cbArea3.setChecked(area[AREA_3_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_2_INDEX:
                        m_cbArea2.setChecked(area[AREA_2_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_1_INDEX:
                        m_cbArea1.setChecked(area[AREA_1_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * The length test always passes because onCreate sizes the array to two. The descriptor's
     * first comma part picks the branch, and the second part, if any, is the limit.
     */
    private void showPara() {
        if (2 == m_arrayPara.length) {
            String[] strTmpType = m_arrayPara[0].split(",");
            m_strType = strTmpType[0];
            String strLimit = strTmpType.length > 1 ? strTmpType[1] : null;

            // MAC reads strTmpType[1] directly, so its descriptor must carry a limit part.
            if (m_strType.equals("MAC")) {
                m_etPara.setText(m_arrayPara[1]);
                int maxLen = 0;
                if (strTmpType[1] != null) {
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("IPA")) {
                m_etPara.setText(m_arrayPara[1]);
                // The phone keypad is used because it offers digits and '.'. The limit here is a
                // hard character cap via LengthFilter, not the byte-count watcher.
                m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
                if (strLimit != null) {
                    int maxLen = 0;
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    if (maxLen > 0) {
                        m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
                    }
                }
            } else if (m_strType.equals("PWD")) {
                m_etPara.setText(m_arrayPara[1]);
                // The password variation only masks the text; the byte limit comes from the
                // watcher, as for STR.
                m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                int maxLen = 0;
                if (strLimit != null) {
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("NUM")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Both bounds are read only from a three-part descriptor. For example,
                // "NUM,4,6|1234" gives a minimum of 4 and a maximum of 6 digits, and the filter
                // stops typing beyond 6.
                if (strTmpType.length == 3) {
                    try {
                        m_minNumLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        m_minNumLen = 0;
                    }
                    try {
                        m_maxNumLen = Integer.parseInt(strTmpType[2]);
                    } catch (NumberFormatException e) {
                        m_maxNumLen = 0;
                    }
                    if (m_maxNumLen > 0) {
                        m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_maxNumLen) });
                    }
                }

            } else if (m_strType.equals("STR")) {
                m_etPara.setText(m_arrayPara[1]);
                int maxLen = 0;
                if (strLimit != null) {
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("GBA")) {
                // The stored value is hex-encoded bytes. It is decoded to GBK text for display
                // only; saving re-encodes it at the GBA branch of onClick.
                String strTmpPara = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GBK");
                m_etPara.setText(strTmpPara);
                int maxLen = 0;
                if (strLimit != null) {
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("UTF")) {
                // Same display-only hex decoding as GBA, but with UTF-8; the confirm click
                // re-encodes with the same charset.
                String strTmpPara = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
                m_etPara.setText(strTmpPara);
                int maxLen = 0;
                if (strLimit != null) {
                    try {
                        maxLen = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        maxLen = 0;
                    }
                    setTextChangedListener(maxLen);
                }
            } else if (m_strType.equals("S32")) {
                m_etPara.setText(m_arrayPara[1]);
                m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Unlike NUM, no input filter is set; the range is checked only on confirm through
                // isRegNumVal.
                if (strTmpType.length == 3) {
                    try {
                        m_minNum = Integer.parseInt(strTmpType[1]);
                    } catch (NumberFormatException e) {
                        m_minNum = 0;
                    }
                    try {
                        m_maxNum = Integer.parseInt(strTmpType[2]);
                    } catch (NumberFormatException e) {
                        m_maxNum = Integer.MAX_VALUE;
                    }
                }
            } else if (m_strType.equals("BIT")) {
                m_etPara.setVisibility(View.GONE);
                m_layoutArea.setVisibility(View.VISIBLE);
                // Each character drives one checkbox through the reversed mapping. "1010" checks
                // areas 4 and 2 and clears 3 and 1. Characters past the fourth fall to default,
                // and a shorter string leaves the remaining boxes as they were.
                char[] area = m_arrayPara[1].toCharArray();
                for (int i = 0; i < area.length; i++) {
                    switch (i) {
                    case AREA_4_INDEX:
                        m_cbArea4.setChecked(area[AREA_4_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_3_INDEX:
                        m_cbArea3.setChecked(area[AREA_3_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_2_INDEX:
                        m_cbArea2.setChecked(area[AREA_2_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    case AREA_1_INDEX:
                        m_cbArea1.setChecked(area[AREA_1_INDEX] == CHAR_SELECTED_AREA ? true : false);
                        break;
                    default:
                        break;
                    }
                }
            } else {
                m_etPara.setText(m_arrayPara[1]);
            }

        }
    }

    /**
     * Builds the area string sent as "AREA" on every confirm, whatever the parameter type. It uses
     * the same reversed mapping as the BIT branch of showPara.
     */
    private String getArea() {
        String strSendArea;
        char[] area;

        // For these two device types the array is eight chars long but only indexes 0–3 are
        // written, so the result is four '0'/'1' chars followed by four '\0' chars.
        // XmlDevice.setBitValue receives that eight-char string.
        if (DeviceUtil.checkIsGsm4C(MaApplication.getCtrlDevType())
                || DeviceUtil.checkIsGsm4D(MaApplication.getCtrlDevType())) {
            // Only the first four positions are filled; the rest stay '\0'
            area = new char[8];
            for (int i = 0; i < 8; i++) {
                switch (i) {
                case 0:
                    area[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 1:
                    area[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 2:
                    area[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 3:
                    area[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                default:
                    break;
                }
            }
        } else {
            area = new char[4];
            for (int i = 0; i < 4; i++) {
                switch (i) {
                case 0:
                    area[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 1:
                    area[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 2:
                    area[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                case 3:
                    area[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
                default:
                    break;
                }
            }
        }
        // String.valueOf copies the whole char array, including any trailing '\0' entries.
        strSendArea = String.valueOf(area);
        return strSendArea;
    }

    /**
     * Shows the limit hint and installs a watcher that flags, without blocking, text whose UTF-8
     * byte count exceeds maxLen. showPara calls it at most once per screen, so m_maxStrByteLen is
     * never overwritten by a later limit.
     */
    private void setTextChangedListener(final int maxLen) {
        m_layoutTips.setVisibility(View.VISIBLE);
        String strFormatTips = getString(R.string.setting_edit_input_length_tips);
        // The hint is shown even when the limit failed to parse and maxLen is 0.
        m_tvTips.setText(String.format(strFormatTips, maxLen));
        if (m_etPara == null) {
            return;
        }
        m_maxStrByteLen = maxLen;
        m_etPara.addTextChangedListener(new TextWatcher() {
            private String temp;

            // Captures the full text after each change so that afterTextChanged can measure it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Empty text always clears the flag. Otherwise the flag tracks the byte check, and a
            // toast appears on every edit that stays over the limit.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(temp)) {
                    if (isStrLengthReachMax(temp, m_maxStrByteLen)) {
                        mIsReachMaxStrLen = true;
                        ToastUtil.showTips(
                                getResources().getString(R.string.all_set_input_reach_max) + " " + String.valueOf(maxLen));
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
     * Counts UTF-8 bytes even for GBA and PWD, so multi-byte characters use the budget faster.
     * With maxLen 6, "你好" is 6 bytes and passes, while "你好a" is 7 and fails. The comparison is
     * strict, so exactly maxLen bytes is allowed.
     */
    private boolean isStrLengthReachMax(String str, int maxLen) {
        int strByteLen = 0;
        if (str != null && maxLen > 0) {
            try {
                strByteLen = str.getBytes("utf-8").length;
                if (strByteLen > maxLen) {
                    return true;
                } else {
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Any OK result is treated as a scan result, since btn_scan_code is the only request started
     * here. Setting the text also triggers the byte-limit watcher if one is installed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            String strWlId = intent.getStringExtra("IT_WL_ID");
            m_etPara.setText(strWlId);
        }
    }

    /**
     * Handles back, confirm and scan. Confirm returns early, without finishing, on any validation
     * failure, so the user stays on the screen to correct the value.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            int id = v.getId();
            if (id == R.id.ib_left) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.btn_right) {
                // Focus is moved to the field before hiding the soft keyboard, using the clicked
                // view's window token.
                m_etPara.setFocusable(true);
                m_etPara.setFocusableInTouchMode(true);
                m_etPara.requestFocus();
                m_etPara.requestFocusFromTouch();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // The value is trimmed for every type, so leading and trailing spaces are never
                // saved, including in passwords.
                String curPara = m_etPara.getText().toString().trim();
                String strPara = null;

                // This uses the watcher's last verdict and is checked before any type-specific
                // validation.
                if (mIsReachMaxStrLen) {
                    ToastUtil.showTips(R.string.all_set_input_reach_max);
                    return;
                }

                if (m_strType.equals("IPA")) {
                    if (StringUtil.isIp(curPara)) {
                        intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                } else if (m_strType.equals("MAC")) {
                    if (StringUtil.isMac(curPara)) {
                        intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                } else if (m_strType.equals("PWD")) {
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                } else if (m_strType.equals("NUM")) {
                    // Empty input is accepted without a length check. Otherwise the digit count is
                    // checked against the descriptor's bounds, which are still 0 if the descriptor
                    // had no limits.
                    if (TextUtils.isEmpty(curPara) || StringUtil.isRegNumLen(curPara.length(), m_minNumLen, m_maxNumLen)) {
                        intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                    } else {
                        ToastUtil.showTips(R.string.all_set_format_err);
                        return;
                    }
                } else if (m_strType.equals("STR")) {
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                    // Also returns "PARA_SAVE" as "STR,<length>|text", where the length is
                    // String.length() (UTF-16 units), not bytes. For example, "abc" gives
                    // "STR,3|abc".
                    String strCount = new StringBuffer().append("STR").append(",").append(String.valueOf(curPara.length()))
                            .append("|").append(curPara).toString();
                    intent.putExtra("PARA_SAVE", strCount);
                } else if (m_strType.equals("GBA")) {
                    // The edited text is encoded back to a hex string in GBK, mirroring the
                    // decoding done in showPara.
                    String strTmp = StringUtil.toCodeFormatHexStr(curPara, "GBK");
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + strTmp));
                } else if (m_strType.equals("UTF")) {
                    String strTmp = StringUtil.toCodeFormatHexStr(curPara, "UTF-8");
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + strTmp));
                } else if (m_strType.equals("S32")) {
                    // Empty input is accepted. Otherwise the value must fall within
                    // m_minNum..m_maxNum, and the error toast shows the range as "min~max".
                    if (curPara.equals("") || StringUtil.isRegNumVal(curPara, m_minNum, m_maxNum)) {
                        intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                    } else {
                        String strFormatTips = getResources().getString(R.string.all_number_range_err) + " "
                                + String.valueOf(m_minNum) + "~" + String.valueOf(m_maxNum);
                        ToastUtil.showTips(strFormatTips);
                        return;
                    }
                } else if (m_strType.equals("BIT")) {
                    // The result always has four characters, one per checkbox, regardless of the
                    // length of the value that came in.
                    char[] area = "0000".toCharArray();
                    for (int i = 0; i < area.length; i++) {
                        switch (i) {
                        case 0:
                            area[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                            break;
                        case 1:
                            area[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                            break;
                        case 2:
                            area[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                            break;
                        case 3:
                            area[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                            break;
                        default:
                            break;
                        }
                    }
                    strPara = String.valueOf(area);
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + strPara));
                } else {
                    intent.putExtra("IT_PARA", (m_arrayPara[0] + "|" + curPara));
                }

                // getArea runs for every type, not just BIT, so "AREA" is always present in a
                // successful result.
                String strReturn = XmlDevice.setBitValue(getArea());
                intent.putExtra("AREA", strReturn);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.btn_scan_code) {
                // ACTIVITY_CLASS 2 is passed to the capture screen. The button id is reused as the
                // request code, and the scanned id comes back in "IT_WL_ID".
                Intent itScan = new Intent(SettingEditParaActivity.this, MaCaptureActivity.class);
                itScan.putExtra("ACTIVITY_CLASS", 2);
                startActivityForResult(itScan, R.id.btn_scan_code);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
    };
}
