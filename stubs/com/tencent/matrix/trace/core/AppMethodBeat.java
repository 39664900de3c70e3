// Stand-in for Matrix's method-trace hooks (not served): the calls are kept and record nothing.
package com.tencent.matrix.trace.core;

public class AppMethodBeat {

    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }
}
