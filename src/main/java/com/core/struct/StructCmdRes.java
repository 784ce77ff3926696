/*
 * Base bean for JSON replies. Each reply class extends it and adds its own fields, so these five
 * are present on all of them.
 */
package com.core.struct;

/**
 * JSON 命令回复的公共字段: Cmd 命令号, Ack 结果(0 成功), Id 设备/账号, User 用户, Def 命令名.
 */
public class StructCmdRes {
    private int Cmd;
    private int Ack;
    private String Id;
    private String User;
    private String Def;

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        this.Cmd = cmd;
    }

    public int getAck() {
        return Ack;
    }

    public void setAck(int ack) {
        this.Ack = ack;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        this.User = user;
    }

    public String getDef() {
        return Def;
    }

    public void setDef(String def) {
        this.Def = def;
    }
}
