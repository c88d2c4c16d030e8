/*
 * Lists the two kinds of item a drag can carry: a book or a class.
 */
package com.cydavan.mztool.Enum;

//拖拽类型（书籍、分类）
public enum DropTypeEnum {
    Book,
    Class
}
