/*
 * Event carrying one notice message string, plus a public numeric constant.
 */
package com.pax.eventbus;

public class NoticeSwipe {
    public static final int FUNC_SEARCH_CLOSED = 102;

    public String noticeMsg;

    public NoticeSwipe(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
