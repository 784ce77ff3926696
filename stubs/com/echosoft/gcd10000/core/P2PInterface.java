// Stand-in for the echosoft gcd10000 P2P camera SDK: callback of a local recording once it is written.
package com.echosoft.gcd10000.core;

public class P2PInterface {
    public interface OnMp4ConvertOver {
        void onSuccess(String localPath);

        void onProgress(int bytesSend);

        void onFail();
    }
}
