// Stand-in for the Glnk cloud-camera SDK: listener of a GlnkDataSource.
package glnk.media;

public interface GlnkDataSourceListener {
    void onGetFwdAddr(int mode, String ip, int port);

    void onPermision(int permission);

    void onConnecting();

    void onConnected(int mode, String ip, int port);

    /** 1 = authorised, 2 = wrong user/password, 6 = device offline. */
    void onAuthorized(int errorCode);

    void onDisconnected(int errorCode);

    void onVideoFrameRate(int fps);

    void onAppVideoFrameRate(int fps);

    void onDataRate(int rate);

    void onRemoteFileResp(int result, int handle, int fileSize);

    void onRemoteFileEOF();

    void onEndOfFileCtrl(int code);

    void onLocalFileOpenResp(int result, int fileSize);

    void onLocalFilePlayingStamp(int us);

    void onLocalFileEOF();

    void onOpenVideoProcess(int times);

    /** 1 = talk opened. */
    void onTalkingResp(int errCode);

    void onJsonDataRsp(byte[] json);

    void onIOCtrlByManu(byte[] data);

    void onIOCtrl(int type, byte[] data);

    void onRemoteFileCtrlResp2(int ctrl, int result);

    void onModeChanged(int mode, String ip, int port);

    void onReConnecting();
}
