// Stand-in for EasyFloat: how a dragged floating view snaps to a side; RESULT_HORIZONTAL is the one the app asks for (it drags the view itself).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL
}
