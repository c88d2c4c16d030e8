package com.cydavan.mztool.bean;

/**
 * One marked occurrence in the editor text: the matched text, its start and end offsets, and its y position.
 */
public class ActionBean {

    private String actionstr;
    private int start;
    private int end;
    private int y;

    public String getActionstr() {
        return actionstr;
    }

    public void setActionstr(String actionstr) {
        this.actionstr = actionstr;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
