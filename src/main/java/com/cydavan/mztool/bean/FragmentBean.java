package com.cydavan.mztool.bean;

import androidx.fragment.app.Fragment;

/**
 * A page of a tab pager: its position, tab title and fragment.
 */
public class FragmentBean {

    private int id;
    private String title;
    private Fragment fragment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
