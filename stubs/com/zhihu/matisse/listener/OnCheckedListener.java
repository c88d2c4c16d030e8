// Stand-in for Matisse: told when "original picture" is checked or unchecked while picking.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
