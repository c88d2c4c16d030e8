// Stand-in for ncalendar: why the picked date changed (first show, a tap on a day, a month flip).
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE
}
