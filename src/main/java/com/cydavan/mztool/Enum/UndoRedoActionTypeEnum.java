/*
 * String tags naming undo/redo action kinds; SOURCE retention drops the annotation after
 * compiling, leaving only the constants.
 */
package com.cydavan.mztool.Enum;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UndoRedoActionTypeEnum {
    String ADD = "add";        // 添加操作
    String DELETE = "delete";  // 删除操作
}
