/*
 * Runs a separate native network handle for one-off XML exchanges with the server and delivers
 * parsed replies to a Handler. The constructor opens the handle, registers this object for
 * callbacks, and starts it. setNetInfo and reqXmlTap then send through the handle, and NMCallBack
 * turns each reply into a StructDocument message. reqXmlTap stores the Handler that receives
 * replies. close stops the handle and drops that Handler, after which sends and replies are
 * ignored.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;

import com.seldeto.api.NetCore;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 一次性的服务器通道(注册、找回密码): 独立于 NetManage 的句柄, 只收发 XML.
 * 回复以 what = 0x1234, obj = StructDocument 发给 reqXmlTap 传入的 Handler.
 */
public class NetOtManage {
    /**
     * Native handle; 0 means closed, and every method checks it before calling NetCore.
     */
    private long m_s64NetManage;
    private Handler m_handler;

    public NetOtManage() {
        m_s64NetManage = NetCore.NMOpenHandle(5);
        NetCore.NMSetCallBack(m_s64NetManage, this);
        NetCore.NMStartRun(m_s64NetManage);
    }

    public void setNetInfo(StructNetInfo stNetInfo) {
        if (m_s64NetManage == 0) {
            return;
        }
        try {
            ByteArrayOutputStream out = stNetInfo.getByteArrayOutputStream();
            NetCore.NMSetNetInfo(m_s64NetManage, out.toByteArray(), out.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reqXmlTap(Handler handler, byte[] buf, int tapCmd) {
        // The Handler is stored before the checks, so even a request that is not sent changes
        // where later replies go.
        m_handler = handler;
        if (m_s64NetManage == 0 || buf == null) {
            return;
        }
        NetCore.NMReqTap(m_s64NetManage, buf, buf.length, tapCmd);
    }

    public void close() {
        if (m_s64NetManage != 0) {
            NetCore.NMStopRun(m_s64NetManage);
            NetCore.NMCloseHandle(m_s64NetManage);
            m_s64NetManage = 0;
        }
        m_handler = null;
    }

    /**
     * 底层回调: 前 32 字节为前缀, 之后为 XML 报文.
     */
    public void NMCallBack(byte[] buf) {
        // Reads the field once, so a concurrent close cannot null it between the check and
        // sendMessage.
        Handler handler = m_handler;
        // A reply must be longer than the 32-byte prefix, and its first byte after the prefix must
        // be '<'. A 32-byte buffer, for example, is dropped.
        if (handler == null || buf == null || buf.length <= 32 || buf[32] != '<') {
            return;
        }
        Document document = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(buf, 32, buf.length - 32));
        if (document == null) {
            LogUtil.d("NetOtManage: Document is null");
            return;
        }
        String[] labels = XmlDevice.getXmlLabel(document);
        // Replies with fewer than three labels, or with a null third label, are dropped without a
        // message.
        if (labels.length < 3 || labels[2] == null) {
            return;
        }
        StructDocument stDocument = new StructDocument();
        stDocument.setDocument(document);
        stDocument.setArrayLabels(labels);
        Message msg = Message.obtain();
        msg.what = MsgDefined.CMD_XML;
        msg.obj = stDocument;
        handler.sendMessage(msg);
    }
}
