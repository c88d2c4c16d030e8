/*
 * Serializable wrapper that carries a list of BookListInfo objects; the list stays null until
 * setBooklist is called.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;
import java.util.List;

public class UploadBookBasicInfo implements Serializable {
    private List<BookListInfo> booklist;

    public List<BookListInfo> getBooklist() {
        return booklist;
    }

    public void setBooklist(List<BookListInfo> booklist) {
        this.booklist = booklist;
    }
}
