/*
 * Parses a device-list reply into a list of string maps, one per record. readObject reads a total
 * and a record count, then that many records, and readString handles the length-prefixed text
 * fields.
 */
package com.tech.struct;

import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructDbReqDev {

    /**
     * readObject never clears this list, so each call appends its records after those from earlier
     * calls.
     */
    List<HashMap<String, Object>> m_listHm = new ArrayList<>();
    int m_s32Total  = 0;

    public List<HashMap<String, Object>> getListHm()
    {
        return m_listHm;
    }

    public void readObject(DataInput in ) throws IOException
    {
        m_s32Total = in.readInt();
        int s32Count  = in.readInt();
        LogUtil.d("s32Total = " + m_s32Total + " s32Count = " + s32Count);
        // A zero or negative count skips the loop and leaves the list as it was.
        for ( int i = 0; i < s32Count; i++ )
        {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("ParentId", String.valueOf(in.readInt()));
            hm.put("NodeId", String.valueOf(in.readInt()));
            hm.put("DevId", readString(in,1));
            hm.put("DevAlias", readString(in,1));
            hm.put("ChannelInfo", readString(in,2));
            hm.put("Channels", String.valueOf(in.readByte()));

            // Masking with 0xFFFFFFFFL widens the int to an unsigned long, so a raw -1 is stored
            // as 4294967295.
            hm.put("DevType", String.valueOf(in.readInt()&0xFFFFFFFFL));
            hm.put("OperateAuth", String.valueOf(in.readByte()));
            hm.put("P2pId", readString(in,1));
            hm.put("P2pUserPwd", readString(in,1));
            hm.put("DevState", String.valueOf(in.readByte()));
            hm.put("AlarmState", String.valueOf(in.readByte()));
            hm.put("ChnStatus", readString(in,1));
            hm.put("SourceType", String.valueOf(in.readByte()));
            hm.put("BusinessType", String.valueOf(in.readInt()));
            hm.put("Privacy", String.valueOf(in.readByte()));
            m_listHm.add( hm );
        }
    }
    /**
     * len picks the prefix width: 1 reads a signed byte (-128 to 127), 2 reads an unsigned 16-bit
     * char (0 to 65535), and any other value reads no prefix and uses length 0.
     */
    private String readString(DataInput in ,int len) throws IOException
    {
        int s32Len = 0;
        if ( len == 1 )
            s32Len = in.readByte();
        else if ( len == 2 )
            s32Len = in.readChar();
        String str = StreamUtil.readStringUtf8(in, s32Len);
        return str;
    }

    public int getTotal()
    {
        return m_s32Total;
    }
}
