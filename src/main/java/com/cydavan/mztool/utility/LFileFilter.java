package com.cydavan.mztool.utility;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets only visible folders through, for choosing an export folder.
 */
public class LFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
