/*
 * Serializable feedback record holding an integer status, type and id alongside string process id,
 * user id, time, remark and content. The fields are public and also have getters and setters, so
 * callers may use either route. Both routes read and write the same storage.
 */
package com.bean;

import java.io.Serializable;

public class FeebackInfo implements Serializable {
     /**
      * Public and unset by any constructor: ints start at 0 and strings at null.
      */
     public int Status,Type,FeedBackId;
     public String ProcessId,UserId,Time,Remark,Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getFeedBackId() {
        return FeedBackId;
    }

    public void setFeedBackId(int feedBackId) {
        FeedBackId = feedBackId;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

}
