/*
 * Serializable pair of lists, one of volumes and one of chapters, with plain accessors; both lists
 * are null until set and are returned without copying.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;
import java.util.List;

public class ChangeBookChapterListInfo implements Serializable {
    private List<BookVolumeInfo> changevolumnlist;
    private List<BookChapterInfo> changechapterlist;

    public List<BookVolumeInfo> getChangevolumnlist() {
        return changevolumnlist;
    }

    public void setChangevolumnlist(List<BookVolumeInfo> changevolumnlist) {
        this.changevolumnlist = changevolumnlist;
    }

    public List<BookChapterInfo> getChangechapterlist() {
        return changechapterlist;
    }

    public void setChangechapterlist(List<BookChapterInfo> changechapterlist) {
        this.changechapterlist = changechapterlist;
    }
}
