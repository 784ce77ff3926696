/*
 * Exercises NetManage from request to Handler. connect stores the account, password, server
 * address and port in SharedPreferencesUtil and then starts NetProcess. After that, XML requests
 * built by XmlDevice and sent with reqTap come back as Messages to the handler registered with
 * NetManage. Each handled Message is copied into m_listMsg. await and awaitDoc poll that list
 * while draining the main looper, and they take out the first match so that a later wait does not
 * see the same reply. The last case feeds hand-built byte buffers straight into NMCallBack to
 * reach the parser's branches without a network.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetworkPara;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络核心: XmlDevice 构造的请求经 NetManage 与 NetCore 替身回到注册的 Handler, 以及 NMCallBack 的报文分支
 */
@RunWith(RobolectricTestRunner.class)
public class NetManageTest {
    /**
     * Device id targeted by the set and get requests; the refusal case uses a different id.
     */
    private static final String PANEL = "0001-000001-00001";

    /**
     * Copy-on-write because the waits remove entries while iterating and the handler may add
     * entries meanwhile; iteration works on a snapshot, so neither throws
     * ConcurrentModificationException.
     */
    private final List<Message> m_listMsg = new CopyOnWriteArrayList<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns.
            m_listMsg.add(Message.obtain(msg));
        }
    };

    /**
     * The values are saved before NetProcess.setup so that setup sees them.
     */
    private static void connect(String account, String psw) {
        SharedPreferencesUtil.saveAccount(account);
        SharedPreferencesUtil.savePassword(psw);
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        NetProcess.setup();
    }

    /**
     * Polls up to 200 rounds of 20 ms, about 4 s. Each round idles the main looper so that posted
     * messages reach the handler. Returns and removes the first message with the given what, or
     * returns null on timeout.
     */
    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : m_listMsg) {
                if (msg.what == what) {
                    m_listMsg.remove(msg);
                    return msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** 等待第三个标签为 command 的 XML 回复 */
    private Message awaitDoc(String command) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : m_listMsg) {
                if (msg.what == 0x1234 && command.equals(((StructDocument) msg.obj).getArrayLabels()[2])) {
                    m_listMsg.remove(msg);
                    return msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Reads Err from the parsed third level of the reply; these cases treat "00" as success and
     * any other value as refused.
     */
    private static String err(Message msg) {
        return XmlDevice.getStrValue((String) XmlDevice.parseThird(((StructDocument) msg.obj).getDocument()).get("Err"));
    }

    @Test
    public void xmlSetThenGetReadsBackAndUnknownDeviceIsRefused() throws Exception {
        connect("demo", "demo123");
        NetManage netManage = NetManage.getSingleton();
        netManage.registerHandler(m_handler);

        HashMap<String, String> map = new HashMap<>();
        // The get request below must read back the 6 written here.
        map.put("Volume", XmlDevice.setS32Value(6, 0, 9));
        netManage.reqTap(XmlDevice.setSimplePara(PANEL, "Host", "SetVolumeTest", map), 41222);
        Message set = awaitDoc("SetVolumeTest");
        assertNotNull(set);
        assertEquals("00", err(set));

        // A get names only the fields, as a String array, and the reply carries their values.
        netManage.reqTap(XmlDevice.setSimplePara(PANEL, "Host", "GetVolumeTest", new String[] {"Volume"}), 41222);
        Message get = awaitDoc("GetVolumeTest");
        assertEquals(6, XmlDevice.getS32Value((String) XmlDevice.parseThird(((StructDocument) get.obj).getDocument()).get("Volume")));

        netManage.reqTap(XmlDevice.setSimplePara("9999-999999-99999", "Host", "GetVolumeTest", new String[] {"Volume"}), 41222);
        // The unknown id must still produce a GetVolumeTest reply, since a null from awaitDoc
        // would fail inside err, and its Err must not be "00".
        assertFalse("00".equals(err(awaitDoc("GetVolumeTest"))));
    }

    @Test
    public void loginWithWrongPasswordBroadcastsLogout() throws Exception {
        // The handler is registered before connect here, unlike in the other cases, because the
        // Login reply comes out of the connect itself.
        NetManage.getSingleton().registerHandler(m_handler);
        connect("demo", "wrong");
        Message login = awaitDoc("Login");
        assertNotNull(login);
        assertFalse("00".equals(err(login)));
        // 注销广播可能在登录回复之后才发出
        assertTrue(com.TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "ACTION_APP_LOGOUT".equals(intent.getAction()))));
    }

    @Test
    public void serverJsonReplyArrivesAsTextFromOffset32() throws Exception {
        connect("demo", "demo123");
        NetManage netManage = NetManage.getSingleton();
        netManage.registerHandler(m_handler);
        netManage.reqServerJson("{\"Cmd\":8530,\"Id\":\"\",\"User\":\"demo\",\"Def\":\"JSON_SERVER_GET_FUNCTION\"}"
                .getBytes(StandardCharsets.UTF_8), 60958);
        // Replies to reqServerJson arrive with what 0x1235 and the text as a String in obj.
        Message reply = await(0x1235);
        assertNotNull(reply);
        assertTrue(((String) reply.obj).startsWith("{"));
        assertTrue(((String) reply.obj).contains("8530"));
    }

    /** 前缀 32 字节, 之后为 body */
    private static byte[] frame(byte[] body) {
        byte[] buf = new byte[32 + body.length];
        System.arraycopy(body, 0, buf, 32, body.length);
        return buf;
    }

    /**
     * Writes a flag, 1, the command, a length, two zero ints, then the payload ints. The char,
     * char and int take 2 + 2 + 4 bytes, so the length field starts at byte 8, which
     * replyParserBranches patches.
     */
    private static byte[] header(int command, int... payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ReverseDataOutput out = new ReverseDataOutput(new DataOutputStream(bytes));
        out.writeChar(0xaa55);
        out.writeChar(1);
        out.writeInt(command);
        // One value gives length 4, the byte size of one int; any other count is written as the
        // count itself, so header(cmd) with no payload writes 0.
        out.writeInt(payload.length == 1 ? 4 : payload.length);
        out.writeInt(0);
        out.writeInt(0);
        for (int value : payload) {
            out.writeInt(value);
        }
        return bytes.toByteArray();
    }

    @Test
    public void replyParserBranches() throws Exception {
        NetManage netManage = NetManage.getSingleton();
        netManage.registerHandler(m_handler);
        // Registered as the area handler and writing into the same list, so await also finds
        // messages routed to areas.
        Handler areaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                m_listMsg.add(Message.obtain(msg));
            }
        };
        netManage.registerAreaHandler(areaHandler);

        // 0xaa55, 0x9101 with a 4-byte body: the result in arg1
        netManage.NMCallBack(frame(header(0x9101, 7)));
        assertEquals(7, await(0x9101).arg1);

        // 0xaa55, 0x9101 with a StructNetworkPara-sized body: the struct in obj
        byte[] head = header(0x9101);
        // The header without payload is 2 + 2 + 4 + 4 + 4 + 4 = 20 bytes, and zeroed
        // StructNetworkPara bytes follow it.
        byte[] body = new byte[head.length + StructNetworkPara.getSize()];
        System.arraycopy(head, 0, body, 0, head.length);
        // Only one byte of the length field is set, so this relies on the struct size fitting in a
        // byte.
        body[8] = (byte) StructNetworkPara.getSize(); // length field
        netManage.NMCallBack(frame(body));
        assertTrue(await(0x9101).obj instanceof StructNetworkPara);

        // 0x7e7d with cmd 8: the device rows go to the area handler
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ReverseDataOutput out = new ReverseDataOutput(new DataOutputStream(bytes));
        // Flag 0x7e7d, cmd 8, two zero bytes, a short 8, a zero long, then a total and a count of
        // 0: even an empty device list yields a StructDbReqDev.
        out.writeShort(0x7e7d);
        out.writeShort(8);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(8);
        out.writeLong(0);
        out.writeInt(0); // total
        out.writeInt(0); // count
        netManage.NMCallBack(frame(bytes.toByteArray()));
        // Here what is the cmd value 8, and the message comes through the area handler.
        assertTrue(await(8).obj instanceof StructDbReqDev);

        // JSON from offset 32: text to the handler, and a served "Sms" function is saved
        netManage.NMCallBack(frame("{\"Cmd\":8530,\"Function\":[\"Sms\"]}\n".getBytes(StandardCharsets.UTF_8)));
        // The text is passed on unchanged, trailing newline included, and because Function lists
        // Sms the serve-SMS flag is saved.
        assertEquals("{\"Cmd\":8530,\"Function\":[\"Sms\"]}\n", await(0x1235).obj);
        assertTrue(SharedPreferencesUtil.isServeSms());

        // a buffer too short for the flag is dropped
        netManage.NMCallBack(new byte[20]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m_listMsg.isEmpty());
        // isEmpty also shows that every earlier reply was consumed, and this await spends its full
        // wait making sure no late 0x1235 arrives.
        assertNull(await(0x1235));
    }
}
