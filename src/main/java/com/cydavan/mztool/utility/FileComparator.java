/*
 * Orders files with directories before plain files, then by name ignoring case; the very same
 * object compares as equal at once.
 */
package com.cydavan.mztool.utility;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File f1,File f2) //优先列出目录
    {
        if(f1 == f2){
            return 0;
        }

        if(f1.isDirectory() && f2.isFile()){
            return -1;
        }

        if(f1.isFile() && f2.isDirectory()){
            return 1;
        }

        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
