/*
 * Stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib): told how a
 * SmartConfig run ended. FtcEvent is its nested event type, in scope for each implementing class.
 */
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {

    enum FtcEvent {
        FTC_SUCCESS,
        FTC_ERROR,
        FTC_TIMEOUT
    }

    void onFirstTimeConfigEvent(FtcEvent event, Exception e);
}
