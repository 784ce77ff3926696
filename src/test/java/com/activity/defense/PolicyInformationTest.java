/*
 * Starts an access server and points the app at it, then opens the policy page through the panel's
 * long-press menu. The test checks that the user name field was loaded from the server, then
 * changes the store name and submits. It waits for the success toast and reopens the page to see
 * the new store name. The server is stopped after each test.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.midelin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import cloud.access.AccessControlServer;

/** 设备页长按设备的菜单 -> 保单信息: 显示服务器上的保单, 改店名提交后再打开是新店名 (保单接口替身在本机回环上) */
@RunWith(RobolectricTestRunner.class)
public class PolicyInformationTest {
    /**
     * Each test instance gets its own server, and tearDown stops it even when the test fails.
     */
    private final AccessControlServer m_server = new AccessControlServer();

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void policyIsShownAndSaved() throws Exception {
        // The value returned by start(0) is passed to useAccessServer, so the app talks to this
        // server.
        TestUtil.useAccessServer(m_server.start(0));

        MaPolicyInformationJsonActivity policy = open();
        EditText etStore = policy.findViewById(R.id.et_store_name);
        // The user name is filled in from the server's policy, which shows that the page loaded
        // server data.
        assertEquals("Ann Lee", ((EditText) policy.findViewById(R.id.et_user_name)).getText().toString());
        etStore.setText("Corner shop 2");
        ShadowToast.reset();
        policy.findViewById(R.id.btn_right).performClick();
        // This page reports a successful save with the group-assign success string.
        assertTrue(TestUtil.waitFor(() -> policy.getString(R.string.two_area_dev_group_assign_success).equals(ShadowToast.getTextOfLatestToast())));

        // A fresh page loads from the server again, so the store name it shows is the one just
        // saved.
        assertEquals("Corner shop 2", ((EditText) open().findViewById(R.id.et_store_name)).getText().toString());
    }

    /** 登录, 设备页长按报警主机 -> 保单信息, 等服务器的回复填好店名 */
    private static MaPolicyInformationJsonActivity open() {
        Intent intent = TestUtil.openDeviceMenu("demo", "demo123", "Panel", R.id.tv_policy);
        assertEquals(MaPolicyInformationJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaPolicyInformationJsonActivity policy = Robolectric.buildActivity(MaPolicyInformationJsonActivity.class, intent).setup().get();
        EditText etStore = policy.findViewById(R.id.et_store_name);
        // An empty store name means the reply has not filled the form yet, so callers always get a
        // loaded page.
        assertTrue(TestUtil.waitFor(() -> etStore.getText().length() > 0));
        return policy;
    }
}
