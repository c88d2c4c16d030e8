/*
 * Shows a full-screen popup with a ColorPickerView, a preview swatch and cancel and confirm
 * buttons. Each colour change reported by the picker is turned into a "#rrggbb" string, kept in
 * pickercolor and painted onto the swatch. Confirm sends that string as obj with what 10000084 to
 * the caller's Handler and closes the popup. If no colour has been picked yet, confirm shows a
 * toast and the popup stays open. Cancel just closes the popup, and the static instance field
 * tracks the latest popup for HidePopup as in the other popups.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.ColorPickerView;

/**
 * 颜色选择器
 */

public class ColorPickerPopUp extends BasePopUp {

    private Handler callback;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private TextView picker_color;
    private ColorPickerView colorview;
    /**
     * The last picked colour as "#rrggbb". It stays empty until the picker reports a change, and
     * confirm checks for that.
     */
    private String pickercolor = "";
    private MzSetInfo mzSetInfo = null;
    private int type = 0;

    public static ColorPickerPopUp instance;

    public ColorPickerPopUp(Context context, Handler mhHandler, MzSetInfo mzSetInfo, int type) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mhHandler;
        this.mzSetInfo = mzSetInfo;
        this.type = type;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_colorpicker, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
        colorview = (ColorPickerView) popupview.findViewById(R.id.colorview);
        picker_color = (TextView) popupview.findViewById(R.id.picker_color);
    }

    /**
     * No data is preloaded, so pickercolor starts empty and the swatch keeps its layout colour.
     */
    @Override
    public void InitPopupData() {

    }

    /**
     * Builds "#" followed by two lowercase hex digits each for red, green and blue. toHexString
     * gives a single digit for values below 16, so those values get a leading zero. For example,
     * channels 10, 128 and 255 give "a", "80" and "ff", which become "#0a80ff".
     */
    public String convertToARGB(int color) {
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        // alpha is computed but not part of the result
        alpha.length();

        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        // The result is always seven characters, a form Color.parseColor accepts.
        return "#" + red
                + green
                + blue;
    }

    @Override
    public void InitPopupListener() {
        colorview.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int c, int index) {
                pickercolor = convertToARGB(c);
                // The swatch background must be a LayerDrawable whose layer 0 is a
                // GradientDrawable, or these casts fail.
                LayerDrawable layerDrawable = (LayerDrawable) picker_color.getBackground();
                if (layerDrawable.getNumberOfLayers() >= 1) {
                    GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
                            .getDrawable(0); // 获取drawable,index根据背景层数添加.
                    // Only layer 0 is recoloured; any other layers keep their look.
                    gradientDrawable.setColor(Color.parseColor(pickercolor));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing picked yet, the user gets a toast and the popup stays open.
                if (StringUtility.isNullOrEmpty(pickercolor)) {
                    CustomToAst.ShowToast(ctx, "请选择颜色");
                    return;
                }

                Message message = new Message();
                // The colour travels to the handler as the string, not as the int from the picker.
                message.obj = pickercolor;
                message.what = 10000084;
                callback.sendMessage(message);
                // The popup closes after the message is queued.
                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;

    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * 隐藏当前视图
     */
    public static void HidePopup() {
        // The isShowing guard makes a second call do nothing. Exceptions from dismiss are printed
        // and swallowed.
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
