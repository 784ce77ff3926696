/*
 * Holds the settings for pushing data to a server: an enable flag, protocol, host, path, port,
 * user name and password, DataTransfer2ServerTimeout, AuthMode, DeviceToken, Secret, a Time value
 * and an Other string. Every field starts with a default value. Each accessor copies its value
 * with no validation, so the host, port and path are never combined or checked in this class.
 */
package com.dorrifen.bean;

/*
http:http 或者 https

Host:推送地址

URLPath:路径

Port:推送端口号

UserName:用户名

Password:密码

DataTransfer2ServerTimeout:推流超时时间

AuthMode:用户鉴定模式

DeviceToken:推流 token

Secret:加密校验码
 */
public class PushInfo {

    private boolean Enable= false;

    /**
     * The block comment above names http or https as the values, but setProtocol accepts any
     * String.
     */
    private String Protocol = "http";

    private String Host = "192.168.1.102";

    /**
     * The path is kept apart from Host and Port, and no separator or URL assembly happens here.
     */
    private String URLPath = "/push";

    /**
     * Port is an int with no range check, so a value outside 0 to 65535 is stored as given.
     */
    private int Port = 8888;

    private String UserName = "admin";

    private String Password = "123456";

    /**
     * DataTransfer2ServerTimeout defaults to 10 and Time defaults to 5, and neither has a unit or
     * a lower bound in this class.
     */
    private int DataTransfer2ServerTimeout = 10;

    /**
     * AuthMode defaults to "none", and the allowed modes are not enumerated or enforced here.
     */
    private String AuthMode = "none";

    private String DeviceToken = "token";

    private String Secret = "key";

    private int Time = 5;

    private String Other = "";

    public String getOther() {
        return Other;
    }

    public void setOther(String other) {
        Other = other;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getAuthMode() {
        return AuthMode;
    }

    public void setAuthMode(String authMode) {
        AuthMode = authMode;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public String getURLPath() {
        return URLPath;
    }

    public void setURLPath(String URLPath) {
        this.URLPath = URLPath;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getDataTransfer2ServerTimeout() {
        return DataTransfer2ServerTimeout;
    }

    public void setDataTransfer2ServerTimeout(int dataTransfer2ServerTimeout) {
        DataTransfer2ServerTimeout = dataTransfer2ServerTimeout;
    }
}
