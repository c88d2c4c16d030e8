/*
 * Pairs a title with a list of BookChapterInfo. setList keeps the caller's list itself, not a
 * copy, so later changes to that list show through getList.
 */
package com.cydavan.mztool.bean;

import com.cydavan.mztool.bean.book.BookChapterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of backed-up chapters.
 */
public class ChangeChapterBackUpData implements Serializable {

    private String title;
    private List<BookChapterInfo> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookChapterInfo> getList() {
        return list;
    }

    public void setList(List<BookChapterInfo> list) {
        this.list = list;
    }
}
