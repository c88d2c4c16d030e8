// Stand-in for EasyFloat: hands the inflated floating layout to the app once it is made.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
