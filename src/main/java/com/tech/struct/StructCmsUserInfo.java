/*
 * Serializes a platform user id into a fixed 64-byte field for the NMSetCmsUserInfo call.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 平台用户信息, 交给 NMSetCmsUserInfo: UserId[64].
 */
public class StructCmsUserInfo {
    public static final int SIZE = 64;
    private String m_strUserId = "";

    public void setUserId(String userId) {
        m_strUserId = userId;
    }

    public String getUserId() {
        return m_strUserId;
    }

    /**
     * Builds a new buffer on every call from the current user id, which is written as a SIZE-byte
     * field through StreamUtil.writeString.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        StreamUtil.writeString(new ReverseDataOutput(new DataOutputStream(b)), m_strUserId, SIZE);
        return b;
    }
}
