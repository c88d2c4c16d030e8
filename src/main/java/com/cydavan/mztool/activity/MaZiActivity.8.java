package com.cydavan.mztool.activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cysalin.library.wmview.WMImageButton;
import java.util.ArrayList;
import java.util.List;

public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {
    @BindView(R.id.iv_model)
    ImageView iv_model;

    @BindView(R.id.rl_mzdata)
    RelativeLayout rl_mzdata;
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.iv_create)
    ImageView iv_create;
    @BindView(R.id.iv_zhedie)
    ImageView iv_zhedie;

    @BindView(R.id.rl_menus)
    RelativeLayout rl_menus;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.mazi_words)
    TextView mazi_words;
    @BindView(R.id.rl_todown)
    RelativeLayout rl_todown;
    @BindView(R.id.iv_angledown)
    ImageView iv_angledown;
    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;
    @BindView(R.id.iv_preview)
    ImageView iv_preview;

    @BindView(R.id.iv_douhao)
    ImageView iv_douhao;
    @BindView(R.id.iv_juhao)
    ImageView iv_juhao;
    @BindView(R.id.iv_shuangyinhao)
    ImageView iv_shuangyinhao;
    @BindView(R.id.iv_maohao)
    ImageView iv_maohao;
    @BindView(R.id.iv_shengluehao)
    ImageView iv_shengluehao;
    @BindView(R.id.iv_gantanhao)
    ImageView iv_gantanhao;
    @BindView(R.id.iv_wenhao)
    ImageView iv_wenhao;
    @BindView(R.id.iv_fenhao)
    ImageView iv_fenhao;
    @BindView(R.id.iv_dunhao)
    ImageView iv_dunhao;
    @BindView(R.id.iv_danyinhao)
    ImageView iv_danyinhao;
    @BindView(R.id.iv_lianjeihao)
    ImageView iv_lianjeihao;
    @BindView(R.id.iv_jiankuohao)
    ImageView iv_jiankuohao;
    @BindView(R.id.iv_fangkuohao)
    ImageView iv_fangkuohao;
    @BindView(R.id.iv_shixinfangtoukuohao)
    ImageView iv_shixinfangtoukuohao;
    @BindView(R.id.iv_huakuohao)
    ImageView iv_huakuohao;
    @BindView(R.id.iv_dayinhao)
    ImageView iv_dayinhao;

    @BindView(R.id.fgx)
    WMImageButton fgx;
    @BindView(R.id.iv_cx)
    ImageView iv_cx;
    @BindView(R.id.iv_cz)
    ImageView iv_cz;

    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;
    private ImageView iv_set;
    private ImageView iv_search;
    private ImageView iv_newchapter;
    private ImageView iv_paiban;
    private ImageView iv_copytitle;
    private ImageView iv_copycontent;
    private ImageView iv_import;
    private ImageView iv_export;
    private ImageView iv_sgj;
    private ImageView iv_dcct;
    private ImageView iv_gfyc;
    private ImageView iv_sstj;
    private ImageView iv_bdbf;
    private ImageView iv_dhgl;
    private TextView tv_copytitle;
    private TextView tv_copycontent;
    private TextView tv_dcct;
    private TextView tv_bdbf;
    private TextView tv_dhgl;
    private RelativeLayout rl_set;
    private RelativeLayout rl_newchapter;
    private RelativeLayout rl_search;
    private RelativeLayout rl_paiban;
    private RelativeLayout rl_copycontent;
    private RelativeLayout rl_copytitle;
    private RelativeLayout rl_import;
    private RelativeLayout rl_export;
    private RelativeLayout rl_sgj;
    private RelativeLayout rl_dcct;
    private RelativeLayout rl_gfyc;
    private RelativeLayout rl_sstj;
    private RelativeLayout rl_bdbf;
    private RelativeLayout rl_dhgl;
    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;
    @BindView(R.id.ll_chexiao)
    RelativeLayout ll_chexiao;
    @BindView(R.id.ll_quick_langue)
    RelativeLayout ll_quick_langue;
    @BindView(R.id.iv_cyy)
    ImageView iv_cyy;
    @BindView(R.id.iv_toleft)
    ImageView iv_toleft;
    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy;
    @BindView(R.id.iv_keyboard_circle)
    ImageView iv_keyboard_circle;
    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;
    @BindView(R.id.iv_guanli)
    ImageView iv_guanli;
    /**
     * Page indicator lines, one per entry. daystyle reads it without a null check, so it must
     * exist before the theme is applied; an empty list just leaves no indicator styled.
     */
    private ArrayList<ImageView> ivs;

    // Applies the day theme colors, backgrounds and icons to the editor screen.
    private void daystyle() {
        // The icon follows the folded state: when folded it shows the expand image, otherwise the
        // fold image. It is chosen here so that reapplying the theme keeps it matching the current
        // state.
        if (iszhedie) {
            iv_zhedie.setImageResource(R.mipmap.btn_zhankai_n);
        } else {
            iv_zhedie.setImageResource(R.mipmap.btn_zhedie_n);

        }
        rl_mzdata.setBackgroundResource(R.mipmap.btm_day);
        parentview.setBackgroundColor(getResources().getColor(R.color.white_color));
        iv_left.setImageResource(R.mipmap.ic_angleleft);
        iv_model.setImageResource(R.mipmap.ic_model);
        rl_todown.setBackgroundResource(R.mipmap.pic_down);
        iv_angledown.setImageResource(R.mipmap.angledown_blue);
        iv_add.setImageResource(R.mipmap.ic_add);
        iv_preview.setImageResource(R.mipmap.ic_preview);
        mazi_words.setTextColor(getResources().getColor(R.color.color_2571ee));
        tv_editchapter.setTextColor(getResources().getColor(R.color.color_222222));
        tv_editvolume.setTextColor(getResources().getColor(R.color.color_999999));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.divisionline_color));
        edittext.setHintTextColor(getResources().getColor(R.color.color_bbbbbb));
        // A font color the user has set replaces the default text color; with no settings, or no
        // color in them, the default dark text applies. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, such as anything other than
        // "#RRGGBB", "#AARRGGBB" or a known color name.
        MzSetInfo mzsetinfo = this.mzsetinfo;
        if (mzsetinfo != null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
            edittext.setTextColor(Color.parseColor(this.mzsetinfo.getChaptercontent_fontcolor()));
        } else {
            edittext.setTextColor(getResources().getColor(R.color.color_222222));
        }

        iv_pre.setImageResource(R.mipmap.btn_pre);
        iv_next.setImageResource(R.mipmap.btn_next);
        ll_cyy.setBackgroundResource(R.mipmap.bg_chang);
        ll_chexiao.setBackgroundResource(R.mipmap.bg_chexiao);
        iv_toleft.setImageResource(R.mipmap.pic_toleft);


        // The selected icon depends on whether the quick-phrase panel is showing at the moment
        // this runs. If the panel is toggled later, this icon has to be updated there as well.
        if (ll_quick_langue.getVisibility() == View.VISIBLE) {
            iv_cyy.setImageResource(R.mipmap.ic_cyy_s);
        } else {
            iv_cyy.setImageResource(R.mipmap.ic_cyy);
        }
        iv_douhao.setImageResource(R.mipmap.ic_douhao);
        iv_juhao.setImageResource(R.mipmap.ic_juhao);
        iv_shuangyinhao.setImageResource(R.mipmap.ic_shuangyinhao);
        iv_maohao.setImageResource(R.mipmap.ic_maohao);
        iv_shengluehao.setImageResource(R.mipmap.ic_shengleuhao);
        iv_gantanhao.setImageResource(R.mipmap.ic_gantanhao);
        iv_wenhao.setImageResource(R.mipmap.ic_wenhao);
        iv_fenhao.setImageResource(R.mipmap.ic_fenhao);
        iv_dunhao.setImageResource(R.mipmap.ic_dunhao);
        iv_danyinhao.setImageResource(R.mipmap.ic_danhao);
        iv_lianjeihao.setImageResource(R.mipmap.ic_lianjiehao);
        iv_jiankuohao.setImageResource(R.mipmap.ic_jiankuohao);
        iv_fangkuohao.setImageResource(R.mipmap.ic_fangkuohao);
        iv_shixinfangtoukuohao.setImageResource(R.mipmap.ic_shixinfangtoukuohao);
        iv_huakuohao.setImageResource(R.mipmap.ic_huakuohao);
        iv_dayinhao.setImageResource(R.mipmap.ic_dayinhao);
        fgx.setImageResource(R.mipmap.fgx);
        iv_cx.setImageResource(R.mipmap.ic_cx);
        iv_cz.setImageResource(R.mipmap.ic_cz);

        iv_create.setImageResource(R.mipmap.ic_add);
        iv_keyboard_circle.setImageResource(R.mipmap.ic_keyboard_circle);
        viewline_keyboard.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        viewline.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        rl_menus.setBackgroundColor(getResources().getColor(R.color.white_color));
        fl_menu.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        tv_set.setTextColor(getResources().getColor(R.color.color_666666));
        tv_newchapter.setTextColor(getResources().getColor(R.color.color_666666));
        tv_replace.setTextColor(getResources().getColor(R.color.color_666666));
        tv_paiban.setTextColor(getResources().getColor(R.color.color_666666));
        tv_copytitle.setTextColor(getResources().getColor(R.color.color_666666));
        tv_copycontent.setTextColor(getResources().getColor(R.color.color_666666));
        tv_import.setTextColor(getResources().getColor(R.color.color_666666));
        tv_export.setTextColor(getResources().getColor(R.color.color_666666));
        tv_sgj.setTextColor(getResources().getColor(R.color.color_666666));
        tv_dcct.setTextColor(getResources().getColor(R.color.color_666666));
        tv_gfyc.setTextColor(getResources().getColor(R.color.color_666666));
        tv_sstj.setTextColor(getResources().getColor(R.color.color_666666));
        tv_bdbf.setTextColor(getResources().getColor(R.color.color_666666));
        tv_dhgl.setTextColor(getResources().getColor(R.color.color_666666));
        iv_set.setImageResource(R.mipmap.icon_setting);
        iv_newchapter.setImageResource(R.mipmap.newchpt);
        iv_search.setImageResource(R.mipmap.search);
        iv_paiban.setImageResource(R.mipmap.paiban);
        iv_copytitle.setImageResource(R.mipmap.icon_copytitle);
        iv_copycontent.setImageResource(R.mipmap.copycontent);
        iv_import.setImageResource(R.mipmap.ic_import);
        iv_export.setImageResource(R.mipmap.export);
        iv_sgj.setImageResource(R.mipmap.icon_history);
        iv_dcct.setImageResource(R.mipmap.dcct);
        iv_gfyc.setImageResource(R.mipmap.ic_gfyc);
        iv_sstj.setImageResource(R.mipmap.ic_sstj);
        iv_bdbf.setImageResource(R.mipmap.icon_bdbf);
        iv_dhgl.setImageResource(R.mipmap.icon_dhgl);
        rl_set.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_newchapter.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_search.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_paiban.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_copytitle.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_copycontent.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_import.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_export.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_sgj.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_dcct.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_gfyc.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_sstj.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_bdbf.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_dhgl.setBackgroundResource(R.drawable.bg_radius_ffffff);
        // A null list and an empty list get the same plain white background. Only a list with at
        // least one phrase gets the tinted panel color.
        List<QuickWordInfo> listcyy = this.listcyy;
        if (listcyy != null && listcyy.size() > 0) {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        } else {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.white_color));
        }

        ll_guanli.setBackgroundResource(R.mipmap.bg_gengduo);
        iv_guanli.setImageResource(R.mipmap.ic_guanli);
        tv_addcyy.setBackgroundResource(R.drawable.bg_quicklangue);
        // setCompoundDrawables draws a drawable within its own bounds. Without setBounds the
        // bounds are 0x0 and no icon appears, so they are set to the drawable's minimum size
        // first.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_addcyy);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        tv_addcyy.setCompoundDrawables(drawable, null, null, null);
        tv_addcyy.setTextColor(getResources().getColor(R.color.color_2571ee));


        // Index 0 always gets the selected line and every other index the unselected one. This
        // resets the indicator to the first page whatever page is current, so a caller that needs
        // another page marked must update it after this runs.
        for (int i = 0; i < ivs.size(); i++) {
            ImageView imageView = ivs.get(i);
            if (i == 0) {
                imageView.setImageResource(R.drawable.indic_line_s);
            } else {
                imageView.setImageResource(R.drawable.indic_line_n);
            }
        }
    }


}
