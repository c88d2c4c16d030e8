package com.cydavan.mztool.Interface;

/**
 * Each hook is called after its operation, so a screen can refresh differently for cut, copy and
 * paste.
 */
public interface ICutCopyPasteCallback {
    /**
     * 剪切操作回调
     * 在此方法中刷新界面
     */
    void onCut();

    /**
     * 复制操作回调
     * 在此方法中刷新界面
     */
    void onCopy();

    /**
     * 粘贴操作回调
     * 在此方法中刷新界面
     */
    void onPaste();
}
