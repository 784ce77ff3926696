// Stand-in for the echosoft gcd10000 P2P camera SDK: callbacks of the record queries.
package com.echosoft.gcd10000.core;

import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.util.List;

public class DevRetCallback {
    public interface GetRecordInfoByDayListener {
        void onSuccess(List<RecordListVO> ver);

        void onFail();
    }
}
