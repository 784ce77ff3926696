// Stand-in for the echosoft gcd10000 P2P camera SDK: its memory limits, set by the application at start.
package com.echosoft.gcd10000.core.global;

public class ConstantsCore {
    public static long lMaxMemory = 102400;
    public static long lMaxVideoBuff = 655360;
}
