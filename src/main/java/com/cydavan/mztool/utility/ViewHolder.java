/*
 * Sets text, text colour or an image on a child view found by id inside a given cell; a missing id
 * is skipped silently.
 */
package com.cydavan.mztool.utility;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

/**
 * Sets the content of a list cell's child views by id.
 */
public class ViewHolder {

    private static ViewHolder instance;

    /**
     * Creates the single instance on the first call; it holds no fields, so every caller can share
     * it.
     */
    public static ViewHolder getInstance() {
        if (instance == null)
            instance = new ViewHolder();
        return instance;
    }

    public void setText(View convertView, int id, CharSequence text) {
        TextView view = convertView.findViewById(id);
        if (view != null)
            view.setText(text);
    }

    public void setTextColor(View convertView, int id, int color) {
        TextView view = convertView.findViewById(id);
        if (view != null)
            view.setTextColor(color);
    }

    public void setImage(View convertView, int id, Drawable drawable) {
        ImageView view = convertView.findViewById(id);
        if (view != null)
            view.setImageDrawable(drawable);
    }
}
