/*
 * Contract for a record that loads itself by id or from a cursor row, then updates or deletes
 * itself, each reporting success as a boolean.
 */
package com.cydavan.mztool.Interface;

import android.content.Context;
import android.database.Cursor;

//数据库基类
public interface IDBElement {
    public boolean LoadElement(Context context,String id);
    public boolean LoadElement(Cursor cursor);
    public boolean UpdateElement(Context context);
    public boolean DeleteElement(Context context);
}
