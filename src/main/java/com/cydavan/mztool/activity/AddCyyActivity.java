/*
 * A bare Activity that only shows the popup_addcyy layout, with no behaviour attached.
 */
package com.cydavan.mztool.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cydavan.mztool.R;

public class AddCyyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_addcyy);
    }
}
