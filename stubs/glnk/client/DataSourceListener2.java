// Stand-in for the Glnk cloud-camera SDK: listener of a GlnkChannel (connection and remote-file search).
package glnk.client;

public class DataSourceListener2 {
    public void onPermision(int permission) {
    }

    public void onConnecting() {
    }

    public void onConnected(int mode, String ip, int port) {
    }

    /** 1 = authorised, 2 = wrong user/password, 6 = device offline. */
    public void onAuthorized(int errorCode) {
    }

    public void onDisconnected(int errorCode) {
    }

    public void onRemoteFileSearchResp(int channel, int count) {
    }

    protected void onRemoteFileSearchItem2(int channel, int startYear, int startMonth, int startDay, int startHour,
                                           int startMin, int startSecond, int levelStart, int endYear, int endMonth, int endDay,
                                           int endHour, int endMin, int endSecond, int levelEnd) {
    }

    /** End of a search: result 1 = done (count files found), anything else = failed. */
    protected void onRemoteFileSearchResp2(int result, int count) {
    }

    // used by GlnkChannel of the same package
    void searchItem(int channel, int[] s, int[] e) {
        onRemoteFileSearchItem2(channel, s[0], s[1], s[2], s[3], s[4], s[5], 0, e[0], e[1], e[2], e[3], e[4], e[5], 0);
    }

    void searchResp(int result, int count) {
        onRemoteFileSearchResp2(result, count);
    }
}
