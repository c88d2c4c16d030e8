package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cysalin.library.wmview.WMImageButton;

public class MaZiActivity_ViewBinding implements Unbinder {
    private MaZiActivity target;

    public MaZiActivity_ViewBinding(MaZiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MaZiActivity_ViewBinding(MaZiActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", LinearLayout.class);
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.iv_model = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'iv_model'", ImageView.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.parentview = Utils.findRequiredViewAsType(source, R.id.parentview, "field 'parentview'", SolveClickTouchConflictLayout.class);
        target.fl_menu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'fl_menu'", FrameLayout.class);
        target.ll_keyboard = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'll_keyboard'", LinearLayout.class);
        target.viewline_keyboard = Utils.findRequiredView(source, R.id.viewline_keyboard, "field 'viewline_keyboard'");
        target.viewline = Utils.findRequiredView(source, R.id.viewline, "field 'viewline'");
        target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", Listen2PasteEditText.class);
        target.ll_quick_langue = Utils.findRequiredViewAsType(source, R.id.ll_quick_langue, "field 'll_quick_langue'", RelativeLayout.class);
        target.tv_addcyy = Utils.findRequiredViewAsType(source, R.id.tv_addcyy, "field 'tv_addcyy'", TextView.class);
        target.ll_cyy = Utils.findRequiredViewAsType(source, R.id.ll_cyy, "field 'll_cyy'", LinearLayout.class);
        target.iv_cyy = Utils.findRequiredViewAsType(source, R.id.iv_cyy, "field 'iv_cyy'", ImageView.class);
        target.ll_chexiao = Utils.findRequiredViewAsType(source, R.id.ll_chexiao, "field 'll_chexiao'", RelativeLayout.class);
        target.iv_douhao = Utils.findRequiredViewAsType(source, R.id.iv_douhao, "field 'iv_douhao'", ImageView.class);
        target.iv_juhao = Utils.findRequiredViewAsType(source, R.id.iv_juhao, "field 'iv_juhao'", ImageView.class);
        target.iv_shuangyinhao = Utils.findRequiredViewAsType(source, R.id.iv_shuangyinhao, "field 'iv_shuangyinhao'", ImageView.class);
        target.iv_maohao = Utils.findRequiredViewAsType(source, R.id.iv_maohao, "field 'iv_maohao'", ImageView.class);
        target.iv_shengluehao = Utils.findRequiredViewAsType(source, R.id.iv_shengluehao, "field 'iv_shengluehao'", ImageView.class);
        target.iv_gantanhao = Utils.findRequiredViewAsType(source, R.id.iv_gantanhao, "field 'iv_gantanhao'", ImageView.class);
        target.iv_wenhao = Utils.findRequiredViewAsType(source, R.id.iv_wenhao, "field 'iv_wenhao'", ImageView.class);
        target.iv_fenhao = Utils.findRequiredViewAsType(source, R.id.iv_fenhao, "field 'iv_fenhao'", ImageView.class);
        target.iv_dunhao = Utils.findRequiredViewAsType(source, R.id.iv_dunhao, "field 'iv_dunhao'", ImageView.class);
        target.iv_danyinhao = Utils.findRequiredViewAsType(source, R.id.iv_danyinhao, "field 'iv_danyinhao'", ImageView.class);
        target.iv_lianjeihao = Utils.findRequiredViewAsType(source, R.id.iv_lianjeihao, "field 'iv_lianjeihao'", ImageView.class);
        target.iv_jiankuohao = Utils.findRequiredViewAsType(source, R.id.iv_jiankuohao, "field 'iv_jiankuohao'", ImageView.class);
        target.iv_fangkuohao = Utils.findRequiredViewAsType(source, R.id.iv_fangkuohao, "field 'iv_fangkuohao'", ImageView.class);
        target.iv_shixinfangtoukuohao = Utils.findRequiredViewAsType(source, R.id.iv_shixinfangtoukuohao, "field 'iv_shixinfangtoukuohao'", ImageView.class);
        target.iv_huakuohao = Utils.findRequiredViewAsType(source, R.id.iv_huakuohao, "field 'iv_huakuohao'", ImageView.class);
        target.iv_dayinhao = Utils.findRequiredViewAsType(source, R.id.iv_dayinhao, "field 'iv_dayinhao'", ImageView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.ll_guanli = Utils.findRequiredViewAsType(source, R.id.ll_guanli, "field 'll_guanli'", LinearLayout.class);
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
        target.tv_editchapter = Utils.findRequiredViewAsType(source, R.id.tv_editchapter, "field 'tv_editchapter'", TextView.class);
        target.tv_editvolume = Utils.findRequiredViewAsType(source, R.id.tv_editvolume, "field 'tv_editvolume'", TextView.class);
        target.mazi_words = Utils.findRequiredViewAsType(source, R.id.mazi_words, "field 'mazi_words'", TextView.class);
        target.rl_todown = Utils.findRequiredViewAsType(source, R.id.rl_todown, "field 'rl_todown'", RelativeLayout.class);
        target.iv_toleft = Utils.findRequiredViewAsType(source, R.id.iv_toleft, "field 'iv_toleft'", ImageView.class);
        target.ll_add = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'll_add'", LinearLayout.class);
        target.ll_preview = Utils.findRequiredViewAsType(source, R.id.ll_preview, "field 'll_preview'", LinearLayout.class);
        target.ll_model = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'll_model'", LinearLayout.class);
        target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
        target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
        target.iv_angledown = Utils.findRequiredViewAsType(source, R.id.iv_angledown, "field 'iv_angledown'", ImageView.class);
        target.toolbar_viewline = Utils.findRequiredViewAsType(source, R.id.toolbar_viewline, "field 'toolbar_viewline'", ImageView.class);
        target.iv_cx = Utils.findRequiredViewAsType(source, R.id.iv_cx, "field 'iv_cx'", ImageView.class);
        target.iv_cz = Utils.findRequiredViewAsType(source, R.id.iv_cz, "field 'iv_cz'", ImageView.class);
        target.iv_create = Utils.findRequiredViewAsType(source, R.id.iv_create, "field 'iv_create'", ImageView.class);
        target.iv_keyboard_circle = Utils.findRequiredViewAsType(source, R.id.iv_keyboard_circle, "field 'iv_keyboard_circle'", ImageView.class);
        target.rl_menus = Utils.findRequiredViewAsType(source, R.id.rl_menus, "field 'rl_menus'", RelativeLayout.class);
        target.iv_guanli = Utils.findRequiredViewAsType(source, R.id.iv_guanli, "field 'iv_guanli'", ImageView.class);
        target.fl_edittext = Utils.findRequiredViewAsType(source, R.id.fl_edittext, "field 'fl_edittext'", FrameLayout.class);
        target.rl_mzdata = Utils.findRequiredViewAsType(source, R.id.rl_mzdata, "field 'rl_mzdata'", RelativeLayout.class);
        target.tv_writewords = Utils.findRequiredViewAsType(source, R.id.tv_writewords, "field 'tv_writewords'", TextView.class);
        target.tv_writetime = Utils.findRequiredViewAsType(source, R.id.tv_writetime, "field 'tv_writetime'", TextView.class);
        target.tv_writespeed = Utils.findRequiredViewAsType(source, R.id.tv_writespeed, "field 'tv_writespeed'", TextView.class);
        target.tv_freetime = Utils.findRequiredViewAsType(source, R.id.tv_freetime, "field 'tv_freetime'", TextView.class);
        target.iv_zhedie = Utils.findRequiredViewAsType(source, R.id.iv_zhedie, "field 'iv_zhedie'", ImageView.class);
        target.horizontalscrollview = Utils.findRequiredViewAsType(source, R.id.horizontalscrollview, "field 'horizontalscrollview'", HorizontalScrollView.class);
        target.guide_parentview = Utils.findRequiredViewAsType(source, R.id.guide_parentview, "field 'guide_parentview'", LinearLayout.class);
        target.iv_pre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'iv_pre'", ImageView.class);
        target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
        target.fgx = Utils.findRequiredViewAsType(source, R.id.fgx, "field 'fgx'", WMImageButton.class);
        target.iv_addquicklangue = Utils.findRequiredViewAsType(source, R.id.iv_addquicklangue, "field 'iv_addquicklangue'", ImageView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        target.top_titleview = Utils.findRequiredViewAsType(source, R.id.top_titleview, "field 'top_titleview'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MaZiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ll_left = null;
        target.iv_left = null;
        target.iv_model = null;
        target.viewpager = null;
        target.parentview = null;
        target.fl_menu = null;
        target.ll_keyboard = null;
        target.viewline_keyboard = null;
        target.viewline = null;
        target.edittext = null;
        target.ll_quick_langue = null;
        target.tv_addcyy = null;
        target.ll_cyy = null;
        target.iv_cyy = null;
        target.ll_chexiao = null;
        target.iv_douhao = null;
        target.iv_juhao = null;
        target.iv_shuangyinhao = null;
        target.iv_maohao = null;
        target.iv_shengluehao = null;
        target.iv_gantanhao = null;
        target.iv_wenhao = null;
        target.iv_fenhao = null;
        target.iv_dunhao = null;
        target.iv_danyinhao = null;
        target.iv_lianjeihao = null;
        target.iv_jiankuohao = null;
        target.iv_fangkuohao = null;
        target.iv_shixinfangtoukuohao = null;
        target.iv_huakuohao = null;
        target.iv_dayinhao = null;
        target.recyclerview = null;
        target.ll_guanli = null;
        target.bottom = null;
        target.tv_editchapter = null;
        target.tv_editvolume = null;
        target.mazi_words = null;
        target.rl_todown = null;
        target.iv_toleft = null;
        target.ll_add = null;
        target.ll_preview = null;
        target.ll_model = null;
        target.iv_add = null;
        target.iv_preview = null;
        target.iv_angledown = null;
        target.toolbar_viewline = null;
        target.iv_cx = null;
        target.iv_cz = null;
        target.iv_create = null;
        target.iv_keyboard_circle = null;
        target.rl_menus = null;
        target.iv_guanli = null;
        target.fl_edittext = null;
        target.rl_mzdata = null;
        target.tv_writewords = null;
        target.tv_writetime = null;
        target.tv_writespeed = null;
        target.tv_freetime = null;
        target.iv_zhedie = null;
        target.horizontalscrollview = null;
        target.guide_parentview = null;
        target.iv_pre = null;
        target.iv_next = null;
        target.fgx = null;
        target.iv_addquicklangue = null;
        target.scrollview = null;
        target.top_titleview = null;
    }
}
