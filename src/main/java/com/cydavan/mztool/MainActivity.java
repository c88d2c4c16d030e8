/*
 * Main screen with five bottom tabs, each backed by a fragment that is created on first selection
 * and afterwards only hidden or shown in the content container. On first window focus it runs the
 * app version check, which may show an update popup. Every time the window gains focus it posts a
 * message to its own handler, which then runs any pending operation stored on the application
 * through CommandHelper. The handler also opens a mini app when CommandHelper reports one is
 * ready. Back needs two presses within two seconds to exit, and activity results are passed on to
 * every fragment, including nested ones.
 */
package com.cydavan.mztool;

import io.dcloud.feature.sdk.DCUniMPSDK;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.contract.AppUpdateInfoContract;
import com.cydavan.mztool.fragment.FuLiFragment;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cydavan.mztool.fragment.TongJiFragment;
import com.cydavan.mztool.fragment.UserFragment;
import com.cydavan.mztool.fragment.WorksFragment;
import com.cydavan.mztool.popup.AppUpdatePopUp;
import com.cydavan.mztool.presenter.AppUpdateInfoPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;

import java.util.List;

public class MainActivity extends BaseMvpActivity<MultiPresenter> implements View.OnClickListener, AppUpdateInfoContract.View {

    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.ll_fl)
    LinearLayout ll_fl;
    @BindView(R.id.ll_lg)
    LinearLayout ll_lg;
    @BindView(R.id.ll_mzt)
    LinearLayout ll_mzt;
    @BindView(R.id.ll_tj)
    LinearLayout ll_tj;

    @BindView(R.id.ll_wd)
    LinearLayout ll_wd;

    /**
     * Each tab fragment stays null until its tab is first chosen, and hideFragment and
     * selectedFragment use that null to tell created from not-yet-created.
     */
    private WorksFragment mztFragment;
    private LingGanFragment lgFragment;
    private TongJiFragment tjFragment;
    private FuLiFragment flFragment;
    private UserFragment wdFragment;

    /**
     * True until the first window focus, so initData and the version check run once per activity
     * instance.
     */
    private Boolean isload = true;

    /**
     * Time of the last back press that showed the exit hint; 0 at start, so the first press always
     * shows the hint.
     */
    private long firstTime = 0;

    /**
     * Set in createPresenter and used by checkversionup, so the presenter must be created before
     * initData runs.
     */
    private AppUpdateInfoPresenter appUpdateInfoPresenter = null;

    private AppUpdatePopUp appUpdatePopUp = null;

    /**
     * Built in dealAfterInitView with the callback handler; HandleOP calls it without a null
     * check, so it must exist before the first focus message is handled.
     */
    private CommandHelper helper = null;

    @Override
    protected MultiPresenter createPresenter() {
        // Wraps the update presenter in a MultiPresenter, so this activity can be the view of more
        // than one presenter.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        appUpdateInfoPresenter = new AppUpdateInfoPresenter();
        multiPresenter.addPresenter(appUpdateInfoPresenter);
        return multiPresenter;
    }

    @Override
    public void initView() {
        // Index 0 is the works tab, so the activity opens on that fragment and marks its tab
        // selected.
        selectedFragment(0);
        tabSelected(ll_mzt);
    }

    @Override
    public void dealAfterInitView() {
        // Passing the callback handler lets CommandHelper report back with message 10000042 when a
        // mini app can be opened.
        helper = new CommandHelper(this, callback);
        String scheme = getIntent().getScheme();
        Uri uri = getIntent().getData();
        //uri是可能为空的，所以要做非空判断
        System.out.println("scheme:" + scheme);
        // Only a launch with a data URI, such as a deep link, has parts to log; a plain launch
        // leaves it null.
        if (uri != null) {
            String host = uri.getHost();//获取host，即主机地址
            String dataString = getIntent().getDataString();
            String path = uri.getPath();
            String path1 = uri.getEncodedPath();
            String queryString = uri.getQuery();
            System.out.println("host:" + host);
            System.out.println("dataString:" + dataString);
            // Prints a fixed text, not a value read from the URI.
            System.out.println("id:16842960");
            System.out.println("path:" + path);
            System.out.println("path1:" + path1);
            System.out.println("queryString:" + queryString);
        }
    }

    @Override
    protected void initData() {
        // Called from onWindowFocusChanged behind the isload flag rather than at creation.
        checkversionup();
    }

    @Override
    public void initListener() {
        ll_mzt.setOnClickListener(this);
        ll_lg.setOnClickListener(this);
        ll_tj.setOnClickListener(this);
        ll_fl.setOnClickListener(this);
        ll_wd.setOnClickListener(this);
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text with 0.2 alpha, white navigation bar with dark icons; keyboard
        // handling is left off.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void BeforeLayoutId() {
    }

    @Override
    public void dealBeforeInitView() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onClick(View view) {

        // Each tab id maps to a fragment index: works 0, lingGan 1, tongJi 2, fuLi 3, user 4; the
        // index and the highlighted tab must be kept in step.
        switch (view.getId()) {
            case R.id.ll_fl:
                selectedFragment(3);
                tabSelected(ll_fl);
                break;
            case R.id.ll_lg:
                selectedFragment(1);
                tabSelected(ll_lg);
                break;
            case R.id.ll_mzt:
                selectedFragment(0);
                tabSelected(ll_mzt);
                break;
            case R.id.ll_tj:
                selectedFragment(2);
                tabSelected(ll_tj);
                break;
            case R.id.ll_wd:
                selectedFragment(4);
                tabSelected(ll_wd);
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSuccessAppUpdate(BaseObjectBean<CheckVersionUpBean> appUpdateBean) {
        // Shows the popup only when the reply exists, its code is 0 and needup equals "1" ignoring
        // case; any other reply leaves the screen as is.
        if(null != appUpdateBean && appUpdateBean.getCode() == 0) {
            if (appUpdateBean.getData().getNeedup().equalsIgnoreCase("1")) {
                appUpdatePopUp = new AppUpdatePopUp(MainActivity.this, null, appUpdateBean.getData());
                appUpdatePopUp.ShowPopupFromCenter(MainActivity.this);
            }
        }
    }

    /**
     * Hides every created fragment, then adds the chosen one if it is new or shows it if it
     * exists, all in one transaction. Fragments are never removed, so each keeps its state while
     * hidden. An index outside 0 to 4 leaves all fragments hidden.
     */
    private void selectedFragment(int index) {
        //获取FragmentManager管理器
        FragmentManager fragmentManger = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fragmentManger.beginTransaction();
        //把所以的Fragment隐藏
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (mztFragment == null) {
                    mztFragment = new WorksFragment();
                    // Added to the content container only on first use; adding again would put a
                    // second copy in the container.
                    transaction.add(R.id.content, mztFragment);
                } else {
                    transaction.show(mztFragment);
                }
                break;
            case 1:
                if (lgFragment == null) {
                    lgFragment = new LingGanFragment();
                    transaction.add(R.id.content, lgFragment);
                } else {
                    transaction.show(lgFragment);
                }
                break;
            case 2:
                if (tjFragment == null) {
                    tjFragment = new TongJiFragment();
                    transaction.add(R.id.content, tjFragment);
                } else {
                    transaction.show(tjFragment);
                }
                break;
            case 3:
                if (flFragment == null) {
                    flFragment = new FuLiFragment();
                    transaction.add(R.id.content, flFragment);
                } else {
                    transaction.show(flFragment);
                }
                break;
            case 4:
                if (wdFragment == null) {
                    wdFragment = new UserFragment();
                    transaction.add(R.id.content, wdFragment);
                } else {
                    transaction.show(wdFragment);
                }
                break;
            default:
                break;
        }
        //提交事务
        transaction.commit();
    }

    /**
     * Skips fragments not yet created, since hide needs a fragment instance.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mztFragment != null) {
            transaction.hide(mztFragment);
        }
        if (lgFragment != null) {
            transaction.hide(lgFragment);
        }
        if (tjFragment != null) {
            transaction.hide(tjFragment);
        }
        if (flFragment != null) {
            transaction.hide(flFragment);
        }
        if (wdFragment != null) {
            transaction.hide(wdFragment);
        }
    }

    /**
     * Clears all five tabs before marking one, so exactly one tab shows as selected.
     */
    private void tabSelected(LinearLayout layout) {
        ll_mzt.setSelected(false);
        ll_lg.setSelected(false);
        ll_tj.setSelected(false);
        ll_fl.setSelected(false);
        ll_wd.setSelected(false);
        layout.setSelected(true);

    }

    /**
     * Runs on every focus gain, not just the first, so a pending operation set while the screen
     * was in the background is handled on return.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            if(isload){
                isload = false;
                initData();

            }
            // Handled on the main thread after this method returns, where HandleOP takes any
            // pending operation.
            callback.sendEmptyMessage(10000037);
            Rect rect = new Rect();
            getWindowManager().getDefaultDisplay().getRectSize(rect);

            // Keeps the widest display size seen: with a stored width of 1080 and a new width of
            // 2160 the new rect replaces it, while a narrower one is ignored. Only width is
            // compared.
            Rect r = application.getScreen();
            if(rect.width() > r.width()){
                application.setScreen(rect);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First press at 10000 ms shows the hint and is consumed; a second at 11500 ms is 1500 ms
        // later, so the activity finishes. A second at 12600 ms is 2600 ms later, so the hint
        // shows again and the timer restarts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // 判断两次按键时间差
            if (secondTime - firstTime > 2000) {
                CustomToAst.ShowToast(this, "再次点击返回键退出");
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                // Does not return here, so the key also reaches the default handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManger = getSupportFragmentManager();
        // Every fragment in the manager gets the result, whichever tab is visible, since hidden
        // fragments stay attached.
        for (int i = 0; i < fragmentManger.getFragments().size(); i++) {
            Fragment fragment = fragmentManger.getFragments().get(i);
            if (fragment != null) {
                callActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Delivers the result to the fragment, then depth-first to each child fragment, so nested
     * fragments that started a request also receive it.
     */
    private void callActivityResult(Fragment fragment,int requestCode,
                                    int resultCode, Intent data){
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragmentManager = fragment.getChildFragmentManager().getFragments();
        if(childFragmentManager != null){
            for (Fragment childFragment : childFragmentManager) {
                if(childFragment != null){
                    callActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    private void checkversionup(){
        // Request body is a JSON object with clienttype set to "3".
        JsonBean requestBean = new JsonBean();
        requestBean.addjsonitem("clienttype","3");
        String json = requestBean.getjsonstring();
        // Signs the request for the checkversionup method; the presenter gets both the signed
        // parameters and the body built from the same JSON.
        String paras = SignUtility.GetRequestParams(this, "checkversionup", json);
        appUpdateInfoPresenter.checkversionup(this, paras, SignUtility.getbody(json));
    }


    /**
     * Handles a stored RecomBean first, then the stored op string.
     */
    private void HandleOP(){
        if(application.getRecom() != null){
            RecomBean recomBean = application.getRecom();
            helper.HandleOp(recomBean);
            // Cleared after handling so the next focus gain does not run it again.
            application.setRecom(null);
        }

        // An empty op or "none", ignoring case, means there is nothing to run.
        if(application.getOp().equalsIgnoreCase("")){

        }else if(application.getOp().equalsIgnoreCase("none")){

        }else{
            RecomBean bean = new RecomBean();
            bean.setRecomop(application.getOp());
            // Rebuilds a RecomBean from op and its parameter so both kinds of pending work go
            // through the same CommandHelper.HandleOp path.
            bean.setRecompara(application.getOppara().toString());

            // Cleared before HandleOp runs, so even if it starts another screen the op is not
            // repeated on the next focus gain.
            application.setOp("");
            application.setOppara("");
            helper.HandleOp(bean);
        }
    }

    /**
     * Created with the activity, before dealAfterInitView passes it to CommandHelper.
     */
    private Handler callback = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 10000037 must match the value sent from onWindowFocusChanged; 10000042 comes from
            // CommandHelper once a pending mini app is ready, with its app id as obj.
            if(msg.what == 10000037){
                HandleOP();
            } else if (msg.what == 10000042 && msg.obj != null) {
                try {
                    //打开小程序
                    DCUniMPSDK.getInstance().openUniMP(MainActivity.this, (String) msg.obj);
                } catch (Exception e) {
                    // A failed open is only logged, and the activity stays as it is.
                    e.printStackTrace();
                }
            }
        }
    };
}
