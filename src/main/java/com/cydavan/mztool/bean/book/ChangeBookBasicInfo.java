/*
 * Bundles one book's basic BookInfo with lists of outline, plot, role, other, volume and chapter
 * entries, plus a ChangeWholeData of version and time stamps, into one Serializable object. It has
 * no logic: each field is null until set, and each getter returns the stored reference unchanged.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;
import java.util.List;

public class ChangeBookBasicInfo implements Serializable {
    private BookInfo changebookbasic;
    private List<OutLineInfo> changeoutline;
    private List<PlotInfo> changeplot;
    private List<RoleInfo> changerole;
    private List<OtherInfo> changeother;
    /**
     * Holds BookVolumeInfo objects, which serialize their expand flag together with the persisted
     * columns.
     */
    private List<BookVolumeInfo> changevolume;
    private List<BookChapterInfo> chapterdata;
    /**
     * Holds paired version-id, uptime and synctime values that apply to the basic data and to the
     * chapter data as a whole, rather than to single items.
     */
    private ChangeWholeData wholedata;

    public BookInfo getChangebookbasic() {
        return changebookbasic;
    }

    public void setChangebookbasic(BookInfo changebookbasic) {
        this.changebookbasic = changebookbasic;
    }

    public List<OutLineInfo> getChangeoutline() {
        return changeoutline;
    }

    public void setChangeoutline(List<OutLineInfo> changeoutline) {
        this.changeoutline = changeoutline;
    }

    public List<PlotInfo> getChangeplot() {
        return changeplot;
    }

    public void setChangeplot(List<PlotInfo> changeplot) {
        this.changeplot = changeplot;
    }

    public List<RoleInfo> getChangerole() {
        return changerole;
    }

    public void setChangerole(List<RoleInfo> changerole) {
        this.changerole = changerole;
    }

    public List<OtherInfo> getChangeother() {
        return changeother;
    }

    public void setChangeother(List<OtherInfo> changeother) {
        this.changeother = changeother;
    }

    public List<BookVolumeInfo> getChangevolume() {
        return changevolume;
    }

    public void setChangevolume(List<BookVolumeInfo> changevolume) {
        this.changevolume = changevolume;
    }

    public List<BookChapterInfo> getChapterdata() {
        return chapterdata;
    }

    public void setChapterdata(List<BookChapterInfo> chapterdata) {
        this.chapterdata = chapterdata;
    }

    public ChangeWholeData getWholedata() {
        return wholedata;
    }

    public void setWholedata(ChangeWholeData wholedata) {
        this.wholedata = wholedata;
    }
}
