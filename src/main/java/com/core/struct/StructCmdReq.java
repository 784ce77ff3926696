/*
 * Outgoing JSON command bean. Its accessors carry fastjson @JSONField names, so keys keep their
 * capitalized form, such as Cmd and Id. Without them, fastjson would use the lowercase names it
 * derives from the getters.
 */
package com.core.struct;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * JSON 命令请求: Cmd 命令号, Id 设备, User 用户, Def 命令名.
 */
public class StructCmdReq {
    private int Cmd;
    private String Id;
    private String User;
    private String Def;

    @JSONField(name = "Cmd")
    public int getCmd() {
        return Cmd;
    }

    /**
     * Setters carry the same names, so parsing uses the same keys as serializing.
     */
    @JSONField(name = "Cmd")
    public void setCmd(int cmd) {
        this.Cmd = cmd;
    }

    @JSONField(name = "Id")
    public String getId() {
        return Id;
    }

    @JSONField(name = "Id")
    public void setId(String id) {
        this.Id = id;
    }

    @JSONField(name = "User")
    public String getUser() {
        return User;
    }

    @JSONField(name = "User")
    public void setUser(String user) {
        this.User = user;
    }

    @JSONField(name = "Def")
    public String getDef() {
        return Def;
    }

    @JSONField(name = "Def")
    public void setDef(String def) {
        this.Def = def;
    }
}
