package com.cydavan.mztool.utility;

import android.widget.EditText;

/**
 * Keeps a money field well formed while it is typed in.
 */
public class EditTextUtil {

    /**
     * Keeps at most two decimals, turns a leading "." into "0.", drops extra leading zeros and
     * keeps at most max digits before the point (the callers check the value's own limit when
     * saving). The text is only reset when it changes, so calling this from the field's own
     * TextWatcher ends after one round.
     */
    public static void keepTwoDecimals(EditText editText, int max) {
        String text = editText.getText().toString();
        String value = text;
        int dot = value.indexOf(".");
        if (dot >= 0 && value.length() - dot - 1 > 2) {
            value = value.substring(0, dot + 3);
        }
        if (value.startsWith(".")) {
            value = "0" + value;
        }
        if (value.startsWith("0") && value.length() > 1 && value.charAt(1) != '.') {
            value = value.substring(1);
        }
        int point = value.indexOf(".") < 0 ? value.length() : value.indexOf(".");
        if (point > max) {
            value = value.substring(0, max) + value.substring(point);
        }
        if (!value.equals(text)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }
}
