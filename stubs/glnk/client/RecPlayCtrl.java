// Stand-in for the Glnk cloud-camera SDK: remote-file playback controls.
package glnk.client;

public class RecPlayCtrl {
    public static final int Play_Ctrl_Pause = 1;
    public static final int Play_Ctrl_Resume = 2;
    public static final int Play_Ctrl_SeekTo = 5;
}
