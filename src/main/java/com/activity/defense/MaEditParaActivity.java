/*
 * Lets the user edit one parameter handed in through the Intent, either "IT_PARA" in the form
 * "TYPE[,args]|value" or a plain "IT_PATH" string, and returns the edited value as the activity
 * result. onCreate splits the header to pick the input type, length filter, numeric bounds or byte
 * limit, fills the EditText and keeps the type, the split parts and the bounds in fields. The save
 * click listener reads those fields to check the text by the same type, builds "header|value"
 * strings into the IT_PARA and PARA_SAVE extras, and finishes with RESULT_OK. For MAC, PWD, STR,
 * GBA and UTF a TextWatcher keeps m_bIsReachMaxStrLen current, and saving is refused while it is
 * true.
 */
package com.activity.defense;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class MaEditParaActivity extends MaBaseActivity {

    /**
     * First comma token of the header, e.g. "NUM" from "NUM,0,15|123". It stays null when IT_PARA
     * is empty or does not split into exactly two parts, and then no type branch matches on save.
     */
    private String m_strType;
    /**
     * Holds [header, value] after the split. Saving reuses the header unchanged in IT_PARA, while
     * PWD, STR, GBA and UTF rebuild it in PARA_SAVE with a fresh byte count.
     */
    private String[] m_arrayPara;
    private EditText m_etPara;
    /**
     * Set by the TextWatcher when the UTF-8 byte length is over the limit. While true, save only
     * shows a toast and no result is returned.
     */
    private boolean m_bIsReachMaxStrLen;
    /**
     * Value bounds for S32 and Tem, passed to isRegNumVal and shown in the error toast as
     * "min~max".
     */
    private int m_s32MaxNum;
    private int m_s32MinNum;
    /**
     * Length bounds for NUM, passed to isRegNumLen on save; a positive maximum also becomes a
     * LengthFilter.
     */
    private int m_s32MaxNumLen;
    private int m_s32MinNumLen;
    private TextView textView;
    private String tv_title_text;
    private TextView tv_title;
    private LinearLayout m_layoutTips;
    private TextView m_tvTips;
    /**
     * Byte limit read by the TextWatcher; zero or negative turns the check off, because
     * isStrLengthReachMax then returns false.
     */
    private int m_s32MaxStrByteLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_edit_para);

        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The caller supplies the back button's label text.
        final String nextBack = intent.getStringExtra("IT_NEXT_BACK");
        textView.setText(nextBack);
        setBackButton();
        // m_onClickListener is a field initializer, so it already exists when onCreate runs.
        Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnSave.setVisibility(View.VISIBLE);

        btnSave.setText(R.string.all_save);

        m_layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        m_etPara = (EditText) findViewById(R.id.edt_content);


        // IT_PARA selects typed editing; IT_PATH is used only when IT_PARA is empty.
        String strPara = intent.getStringExtra("IT_PARA");
        String strPath = intent.getStringExtra("IT_PATH");
        LogUtil.d("strPara = " + strPara);

        if (!TextUtils.isEmpty(strPara)) {
            m_bIsReachMaxStrLen = false;
            // Only a split into exactly two parts is handled. A value containing '|' gives more
            // parts, and then the field stays blank and m_strType stays null. "TYPE|" gives two
            // parts with an empty value.
            m_arrayPara = strPara.split("\\|", -1);
            if (2 == m_arrayPara.length) {
                // Splits the header into type and arguments, e.g. "NUM,0,15" gives
                // ["NUM","0","15"] and "STR,32" gives ["STR","32"]. An empty header still yields
                // one element, so index 0 always exists.
                String[] arrayTemp = m_arrayPara[0].split(",");
                m_strType = arrayTemp[0];

                if ("MAC".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // The optional second token is a byte limit. An unparseable token leaves 0, so
                    // the tip still shows "0" but the watcher never flags the text.
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if(null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                    // The stored MAC is dot separated; "00.11.22.33.44.55" is shown as
                    // "00-11-22-33-44-55", and any other shape stays as set above.
                    String[] arrayMac = m_arrayPara[1].split("\\.");
                    if ((6 == arrayMac.length)) {
                        m_etPara.setText(arrayMac[0]+"-"+arrayMac[1]+"-"+arrayMac[2]+"-"+arrayMac[3]+"-"+arrayMac[4]+"-"+arrayMac[5]);
                    }
                } else if ("IPA".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // IPA caps its length with a LengthFilter on characters instead of the
                    // byte-counting watcher. With a zero or unparseable limit, no filter is set.
                    m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if(null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }

                        if(s32MaxLen > 0) {
                            InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(s32MaxLen);
                            m_etPara.setFilters(new InputFilter[] { lengthfilter });
                        }
                    }
                } else if ("PWD".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // The password is masked, but its limit is still the watcher's byte count.
                    m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if(null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("NUM".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                    /** 因为可能是NUM,0,15,也可能是NUM,所以是否有0,15需要根据arrayTemp的个数来决定 */
                    if (3 == arrayTemp.length) {
                        try {
                            // A non-numeric minimum falls back to 0.
                            m_s32MinNumLen = Integer.parseInt(arrayTemp[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNumLen = 0;
                        }
                        try {
                            m_s32MaxNumLen = Integer.parseInt(arrayTemp[2]);
                        } catch (NumberFormatException e) {
                            m_s32MaxNumLen = 0;
                        }

                        // For example "NUM,0,15" caps input at 15 characters; a maximum of 0 sets
                        // no filter, yet 0 is still passed to isRegNumLen on save.
                        if(m_s32MaxNumLen > 0) {
                            InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(m_s32MaxNumLen);
                            m_etPara.setFilters(new InputFilter[] { lengthfilter });
                        }
                    }
                } else if ("STR".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if(null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("GBA".equals(m_strType)) {
                    // The value is passed through HexStringToFormatCode with GBK before
                    // display. On save, toCodeFormatHexStr turns the text back into the stored
                    // form.
                    String strValue = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GBK");
                    m_etPara.setText(strValue);
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if(null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("UTF".equals(m_strType)) {
                    String strValue = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
                    m_etPara.setText(strValue);
                    String strLen = arrayTemp.length > 1 ? arrayTemp[1] : null;
                    if (null != strLen) {
                        int s32MaxLen = 0;
                        try {
                            s32MaxLen = Integer.parseInt(strLen);
                        } catch (NumberFormatException e) {
                        }
                        setTextChangedListener(s32MaxLen);
                    }
                } else if ("S32".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
                    /** 因为可能是S32,0,15,也可能是S32,所以是否有0,15需要根据arrayTemp的个数来决定 */
                    if (3 == arrayTemp.length) {
                        try {
                            m_s32MinNum = Integer.parseInt(arrayTemp[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNum = 0;
                        }
                        try {
                            m_s32MaxNum = Integer.parseInt(arrayTemp[2]);
                        } catch (NumberFormatException e) {
                            // An unparseable maximum becomes Integer.MAX_VALUE, while an
                            // unparseable minimum becomes 0.
                            m_s32MaxNum = Integer.MAX_VALUE;
                        }
                    } else {
                        // With no bounds given, the whole int range is allowed.
                        m_s32MinNum = Integer.MIN_VALUE;
                        m_s32MaxNum = Integer.MAX_VALUE;
                    }
                } else if ("Tem".equals(m_strType)) {
                    m_etPara.setText(m_arrayPara[1]);
                    // Unlike S32, Tem uses a text keyboard, so any characters can be typed; the
                    // range is checked only on save.
                    m_etPara.setInputType(InputType.TYPE_CLASS_TEXT);
                    /** 因为可能是Tem,0,15,也可能是Tem,所以是否有0,15需要根据arrayTemp的个数来决定 */
                    if (3 == arrayTemp.length) {
                        try {
                            m_s32MinNum = Integer.parseInt(arrayTemp[1]);
                        } catch (NumberFormatException e) {
                            m_s32MinNum = 0;
                        }
                        try {
                            m_s32MaxNum = Integer.parseInt(arrayTemp[2]);
                        } catch (NumberFormatException e) {
                            m_s32MaxNum = Integer.MAX_VALUE;
                        }
                    } else {
                        m_s32MinNum = Integer.MIN_VALUE;
                        m_s32MaxNum = Integer.MAX_VALUE;
                    }
                } else {
                    // An unknown type shows its raw value with no filter or limit.
                    m_etPara.setText(m_arrayPara[1]);
                }
            }
        } else {
            // In path mode the field holds IT_PATH, and save returns the text under IT_PATH.
            m_etPara.setText(strPath);
        }
    }

    /**
     * 保存按钮的响应
     *
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent carries only the result extras back to the caller.
            Intent intent = new Intent();

            if (v.getId() == R.id.btn_right) {
                // The field takes focus and the keyboard is hidden before its text is read.
                m_etPara.setFocusable(true);
                m_etPara.setFocusableInTouchMode(true);
                m_etPara.requestFocus();
                m_etPara.requestFocusFromTouch();
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Leading and trailing spaces are trimmed for every type, passwords included.
                String strEdit = m_etPara.getText().toString().trim();

                if (!m_bIsReachMaxStrLen) {
                    if ("IPA".equals(m_strType)) {
                        // On a bad IPv4 address the activity stays open and setResult is not
                        // called.
                        if (!StringUtil.isIpV4Addr(strEdit)) {
                            LogUtil.d("IPA format");
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }

                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("MAC".equals(m_strType)) {
                        if (!StringUtil.isMac(strEdit)) {
                            LogUtil.d("MAC format");
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        // Turns the dashed form back into the dotted stored form, the reverse of
                        // onCreate, e.g. "00-11-22-33-44-55" becomes "00.11.22.33.44.55".
                        String[] arMac = strEdit.split("-");
                        String strMac = arMac[0]+"."+arMac[1]+"."+arMac[2]+"."+arMac[3]+"."+arMac[4]+"."+arMac[5];
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strMac);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strMac);
                    } else if ("PWD".equals(m_strType)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        // PARA_SAVE rebuilds the header with the new text's byte count, e.g. "abc"
                        // gives "PWD,3|abc"; IT_PARA keeps the original header.
                        intent.putExtra("PARA_SAVE", "PWD,"+strEdit.getBytes().length+"|" + strEdit);
                    } else if ("NUM".equals(m_strType)) {
                        // Empty text skips the length check and is saved as empty.
                        if (!TextUtils.isEmpty(strEdit)) {
                            if (!StringUtil.isRegNumLen(strEdit.length(), m_s32MinNumLen, m_s32MaxNumLen)) {
                                LogUtil.d("NUM format");
                                ToastUtil.showTips(R.string.all_set_format_err);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("STR".equals(m_strType)) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", "STR,"+strEdit.getBytes().length+"|" + strEdit);
                    } else if ("GBA".equals(m_strType)) {
                        // The text is encoded back to the stored form with GBK. The byte count in
                        // PARA_SAVE comes from getBytes() on the edited text, not from the hex
                        // string.
                        String strHexString = StringUtil.toCodeFormatHexStr(strEdit, "GBK");
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strHexString);
                        intent.putExtra("PARA_SAVE", "GBA,"+strEdit.getBytes().length+"|" + strHexString);
                    } else if ("UTF".equals(m_strType)) {
                        String strHexString = StringUtil.toCodeFormatHexStr(strEdit, "UTF-8");
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strHexString);
                        intent.putExtra("PARA_SAVE", "UTF,"+strEdit.getBytes().length+"|" + strHexString);
                    } else if ("S32".equals(m_strType)) {
                        // Empty text is accepted. Otherwise an out-of-range value shows the
                        // bounds, e.g. "…, 0~15".
                        if (!strEdit.equals("")) {
                            if (!StringUtil.isRegNumVal(strEdit, m_s32MinNum, m_s32MaxNum)) {
                                LogUtil.d("S32 format");
                                ToastUtil.showTips(getString(R.string.all_set_format_err) + ", " + m_s32MinNum + "~" + m_s32MaxNum);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if ("Tem".equals(m_strType)) {
                        if (!strEdit.equals("")) {
                            if (!StringUtil.isRegNumVal(strEdit, m_s32MinNum, m_s32MaxNum)) {
                                LogUtil.d("Tem format");
                                ToastUtil.showTips(getString(R.string.all_set_format_err) + ", " + m_s32MinNum + "~" + m_s32MaxNum);
                                return;
                            }
                        }
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else if (null != m_arrayPara) {
                        intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + strEdit);
                        intent.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strEdit);
                    } else {
                        // Path mode: m_arrayPara is null because IT_PARA was empty.
                        intent.putExtra("IT_PATH", strEdit);
                    }
                    // The result is set before finish so the caller receives it in
                    // onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The text is still over the byte limit; nothing is returned and the activity
                    // stays open.
                    ToastUtil.showTips(R.string.all_set_input_reach_max);
                }
            }
        }
    };

    /**
     * 设置输入框的文本改变监听，控制editText输入的长度
     */
    private void setTextChangedListener(int s32MaxLen) {
        // The tip is shown and formatted with the limit before the null check, so it appears even
        // when no watcher is attached.
        m_layoutTips.setVisibility(View.VISIBLE);
        String strTemp = getString(R.string.setting_edit_input_length_tips);
        m_tvTips.setText(String.format(strTemp, s32MaxLen));
        if (m_etPara == null) {
            return;
        }
        // The limit goes in a field that the watcher reads. Each call adds one more watcher, and
        // onCreate makes at most one call.
        this.m_s32MaxStrByteLen = s32MaxLen;

        m_etPara.addTextChangedListener(new TextWatcher() {
            // Text captured in onTextChanged and checked in afterTextChanged.
            private String strTemp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.strTemp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(this.strTemp)) {
                    // For example, with a limit of 4, "中文" is 6 UTF-8 bytes, so the flag is set,
                    // while "abcd" is 4 bytes and is not over.
                    if (isStrLengthReachMax(this.strTemp, m_s32MaxStrByteLen)) {
                        m_bIsReachMaxStrLen = true;
                        // The toast repeats on every change while the text stays over the limit.
                        ToastUtil.showTips(getString(R.string.all_set_input_reach_max) + String.valueOf(s32MaxLen));
                    } else {
                        m_bIsReachMaxStrLen = false;
                    }
                } else {
                    // Clearing the field always clears the flag.
                    m_bIsReachMaxStrLen = false;
                }
            }
        });
    }

    /**
     * 字符串的UTF-8字节长度是否超过最大值
     *
     * @param strData 字符串
     * @param s32MaxLen 最大字节长度
     *
     * @return  是否超过
     */
    private boolean isStrLengthReachMax(String strData, int s32MaxLen) {
        // Only a strictly greater byte count counts as over; empty text or a non-positive limit
        // returns false.
        if (!TextUtils.isEmpty(strData) && s32MaxLen > 0) {
            int s32Length = 0;
            try {
                s32Length = strData.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure is treated as within the limit; UTF-8 is a standard charset,
                // so this branch does not normally run.
                return false;
            }
            return s32Length > s32MaxLen;
        }
        return false;
    }

}
