/*
 * Pairs one of four event kinds with the book it concerns, both set by the constructor and exposed
 * as public fields.
 */
package com.cydavan.mztool.eventbus;

import com.cydavan.mztool.bean.book.BookInfo;

public class MztEventMessage {
    public enum EventType{
        NewWork, UpdateItem, RefreshList, AutoRefreshList
    }
    public EventType messagetype;
    public BookInfo bookInfo;

    public MztEventMessage(EventType type, BookInfo bi) {
        messagetype = type;
        bookInfo = bi;
    }
}
