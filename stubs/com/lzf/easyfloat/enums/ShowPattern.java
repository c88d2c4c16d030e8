// Stand-in for EasyFloat: where a floating view is shown; here only over the current activity.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY
}
