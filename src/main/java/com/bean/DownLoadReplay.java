/*
 * Describes one recorded file for download or playback: mode, offset, start and end time, size,
 * file type, a name, and two status fields. getByteArrayOutputStream serializes the request fields
 * in a fixed order through ReverseDataOutput. It then writes the name with StreamUtil.writeString
 * at width STR_SIZE_NAME, so the byte layout is fixed by the order of those calls.
 */
package com.bean;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class DownLoadReplay implements Serializable {
    /**
     * Only FileType gets an initializer in this declaration, so it starts at 1 while Mode, Offse,
     * StartTime, EndTime, FileSize and Status start at 0.
     */
    private int Mode,Offse,StartTime, EndTime, FileSize,Status,FileType = 1;
    private String Name;
    private int FileStatus;
    /**
     * Width passed to StreamUtil.writeString when Name is serialized.
     */
    private int STR_SIZE_NAME = 96;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getFileStatus() {
        return FileStatus;
    }

    public void setFileStatus(int fileStatus) {
        FileStatus = fileStatus;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public int getOffse() {
        return Offse;
    }

    public void setOffse(int offse) {
        Offse = offse;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    @Override
    public String toString() {
        return "DownLoadReplay{" +
                "Mode=" + Mode +
                ", Offse=" + Offse +
                ", StartTime=" + StartTime +
                ", EndTime=" + EndTime +
                ", FileSize=" + FileSize +
                ", FileType=" + FileType +
                ",Name='" + Name + '\'' +
                '}';
    }

    /**
     * Writes six ints (Mode, Offse, StartTime, EndTime, FileSize, FileType) and then Name; Status
     * and FileStatus are not written. The caller takes the bytes from the returned stream, for
     * example with toByteArray.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput reverseDataOutput = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        // The order of these writes is the record layout; swapping any two changes which value
        // lands at each byte offset.
        reverseDataOutput.writeInt(Mode);
        reverseDataOutput.writeInt(Offse);
        reverseDataOutput.writeInt(StartTime);
        reverseDataOutput.writeInt(EndTime);
        reverseDataOutput.writeInt(FileSize);
        reverseDataOutput.writeInt(FileType);
        StreamUtil.writeString(reverseDataOutput, Name, STR_SIZE_NAME);
        return byteArrayOutputStream;
    }
}
