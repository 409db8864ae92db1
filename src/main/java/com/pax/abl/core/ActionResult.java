package com.pax.abl.core;

/**
 * What an action ends with: a code (0 for success, a negative TransResultUtils code otherwise) and
 * up to two pieces of data.
 */
public class ActionResult {
    private final int ret;
    private final Object data;
    private final Object data1;

    public ActionResult(int ret, Object data) {
        this(ret, data, null);
    }

    public ActionResult(int ret, Object data, Object data1) {
        this.ret = ret;
        this.data = data;
        this.data1 = data1;
    }

    public int getRet() {
        return ret;
    }

    public Object getData() {
        return data;
    }

    public Object getData1() {
        return data1;
    }
}
