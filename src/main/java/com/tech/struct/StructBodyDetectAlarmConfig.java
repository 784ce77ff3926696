/*
 * Carries an alarm limit and interval and serializes them in two layouts. readObject and
 * writeObject move only the two ints. getByteArrayOutputStream writes them through a
 * ReverseDataOutput and then adds fourteen zero ints, sixteen ints in all.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StructBodyDetectAlarmConfig {

    private int alarmLimit = 0;
    private int alarmInterval = 0;
    /**
     * No read or write path uses the values in this array: readObject leaves it untouched, and
     * only its length counts, as the number of zero ints getByteArrayOutputStream appends;
     * toString shows it.
     */
    private int []reserved = new int[14];

    public int getAlarmLimit() {
        return alarmLimit;
    }

    public void setAlarmLimit(int alarmLimit) {
        this.alarmLimit = alarmLimit;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(alarmLimit);
        out.writeInt(alarmInterval);
    }

    public void readObject(DataInput in) throws IOException {
        alarmLimit = in.readInt();
        alarmInterval = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput out;
        out = new ReverseDataOutput(new DataOutputStream(baos));
        out.writeInt(alarmLimit);
        out.writeInt(alarmInterval);
        // Zeros are written instead of the array's contents, so this padding is the same whatever
        // reserved holds.
        for ( int i = 0; i < reserved.length; i++) {
            out.writeInt(0);
        }
        LogUtil.e("Send : " + toString());
        return baos;
    }

    @Override
    public String toString() {
        return "StructBodyDetectAlarmConfig{" +
                "alarmLimit=" + alarmLimit +
                ", alarmInterval=" + alarmInterval +
                ", reserved=" + Arrays.toString(reserved) +
                '}';
    }
}
