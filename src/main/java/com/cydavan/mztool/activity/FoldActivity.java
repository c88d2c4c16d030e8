/*
 * Lets the user browse folders and pick one as an export path, starting from the folder passed in
 * the "path" extra. The first time the window gains focus it asks for WRITE_EXTERNAL_STORAGE. If
 * the request is granted, initData lists the starting folder. If it is denied, a PermissionPopUp
 * is shown whose handler can open the permission settings page. Tapping a list item moves down
 * into that entry, the previous-path button moves up to the parent until the external storage root
 * is reached, and OK broadcasts the chosen path and closes the screen. Navigation state is the
 * path field, which is shown in tv_path and reloaded into the adapter after each move.
 */
package com.cydavan.mztool.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.FoldAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.LFileFilter;
import com.cydavan.mztool.utility.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <summary>
 * 选择文件夹
 * <summary>
 */
public class FoldActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.toolbar)
    View                             toolbar;
    @BindView(R.id.ll_left)
    LinearLayout                     ll_left;
    @BindView(R.id.center_title)
    TextView                         center_title;
    @BindView(R.id.tv_path)
    TextView                         tv_path;
    @BindView(R.id.recyclerview)
    RecyclerView                     recyclerview;

    @BindView(R.id.tv_pre_path)
    TextView                         tv_pre_path;

    @BindView(R.id.tv_ok)
    TextView                         tv_ok;

    /**
     * Guards onWindowFocusChanged so that the permission request runs only on the first focus gain
     * and not on every return to this window.
     */
    private Boolean                  isload      = true;
    /**
     * Created in initData and then reused by refreshList and the item-click listener, so every
     * later listing uses the same filter.
     */
    private LFileFilter              fileFilter  = null;
    private FoldAdapter              adapter     = null;
    private List<File>               list        = new ArrayList<>();
    /**
     * The folder currently shown; it is updated by both kinds of navigation and is the value sent
     * when OK is pressed.
     */
    private String                   path;

    /**
     * Messages whose what is 10000054 open the app permission page through
     * AppUtility.toPermissionPage; other message codes are ignored.
     */
    private Handler                  callback    = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            if (message.what == 10000054) {
                AppUtility.toPermissionPage(FoldActivity.this);
            }
        }
    };

    /**
     * On full grant it loads the listing and records write-permission state 1; otherwise it shows
     * the permission popup, wired to the callback handler, and records state 2.
     */
    private RequestCallback             requestcallback = new RequestCallback() {
        @Override
        public void onResult(final boolean allGranted, final List<String> grantedList, final List<String> deniedList) {
            if (allGranted) {
                FoldActivity.this.initData();
                LocalData.getInstance(FoldActivity.this).setWritePermissionState(1);


            } else {
                PermissionPopUp popup = new PermissionPopUp(FoldActivity.this, FoldActivity.this.callback);
                popup.ShowPopupFromButton(FoldActivity.this);
                LocalData.getInstance(FoldActivity.this).setWritePermissionState(2);

            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_fold;
    }

    @Override
    public void BeforeLayoutId() {
        // path stays null when the extra is absent; initData then loads nothing, and the
        // previous-path and OK buttons return early.
        if (getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        }
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("选择路径");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(manager);
        // The adapter is only created here; it is attached to the RecyclerView in initData. It
        // must exist before initListener registers its item-click listener.
        adapter = new FoldAdapter(R.layout.item_foldlist);
    }

    @Override
    public void initView() {
    }

    @Override
    protected void initData() {
        // Reached through the permission callback; without a path the list stays empty and no
        // adapter is attached.
        if (StringUtility.isNotNull(path)) {
            tv_path.setText(path);
            fileFilter = new LFileFilter();
            this.list = FileUtility.getFileList(path, fileFilter);
            adapter.setNewData(this.list);
            recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves up one level: for example /storage/emulated/0/Download becomes /storage/emulated/0,
     * which is then shown and relisted with the same filter.
     */
    private void refreshList() {
        this.path = new File(path).getParentFile().getAbsolutePath();
        tv_path.setText(path);
        this.list = FileUtility.getFileList(path, fileFilter);
        adapter.setNewData(this.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoldActivity.this.finish();
            }
        });

        tv_pre_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current path there is no parent to move to.
                if (StringUtility.isNullOrEmpty(FoldActivity.this.path)) {
                    return;
                }
                File rootfile=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File currentfile=new File(FoldActivity.this.path);
                // The comparison ignores case. At the external storage root a toast is shown
                // instead of moving up, so the user cannot browse above it.
                if(currentfile.getAbsolutePath().equalsIgnoreCase(rootfile.getAbsolutePath())){
                    CustomToAst.ShowToast(FoldActivity.this,"已经是根目录了");
                }
                else {
                    refreshList();
                }


            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtility.isNullOrEmpty(FoldActivity.this.path)) {
                    return;
                }
                // Listeners for this action receive the selected folder in the "path" extra; the
                // screen then closes.
                Intent intent = new Intent("android.intent.action.exportpath.change");
                intent.putExtra("path", FoldActivity.this.path);
                FoldActivity.this.sendBroadcast(intent);
                FoldActivity.this.finish();

            }
        });

        // Steps into the tapped entry: its absolute path becomes the current path, and the list is
        // rebuilt from that folder through the shared filter.
        this.adapter.setOnItemClickListener((adapter, view, position) -> {
            List<File> data = (List<File>) adapter.getData();
            File file = data.get(position);
            FoldActivity.this.path = file.getAbsolutePath();
            tv_path.setText(path);
            FoldActivity.this.list = FileUtility.getFileList(path, fileFilter);
            FoldActivity.this.adapter.setNewData(FoldActivity.this.list);
            FoldActivity.this.adapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onError(final Throwable e) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }



    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true).keyboardEnable(false).init();
    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The permission request is deferred until the window has focus, and the isload flag drops
        // later focus changes.
        if (hasFocus && this.isload) {
            this.isload = false;
            PermissionX.init(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(this.requestcallback);


        }
        super.onWindowFocusChanged(hasFocus);
    }

}
