/*
 * Plain serializable holder pairing a calendar date with a text label and an int color, read and
 * written only through its getters and setters.
 */
package com.necer.entity;

import java.io.Serializable;

import org.joda.time.LocalDate;

public class MzDateData implements Serializable {
    private LocalDate localDate;
    private String words;
    private int color;

    public LocalDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
