/*
 * Plain holder for one gift result: the gold amount, its goldname, a goldreason and the resulting
 * totalgold. All four are kept as strings with no parsing or checks, and only getters and setters
 * are exposed.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;

public class GiftDataBean implements Serializable{
    private String goldname;

    public String getGoldname() {
        return goldname;
    }

    public void setGoldname(String goldname) {
        this.goldname = goldname;
    }

    /**
     * Kept as text, so a caller that adds or compares amounts has to parse it first.
     */
    private String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    private String goldreason;
    public String getGoldreason() {
        return goldreason;
    }

    public void setGoldreason(String goldreason) {
        this.goldreason = goldreason;
    }

    private String totalgold;

    public String getTotalgold() {
        return totalgold;
    }

    public void setTotalgold(String totalgold) {
        this.totalgold = totalgold;
    }
}
