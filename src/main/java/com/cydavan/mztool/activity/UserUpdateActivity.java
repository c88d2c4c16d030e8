/*
 * Lets the signed-in user edit nickname, sex, intro and avatar, then sends them as one signed JSON
 * update. The form loads on the first window focus from the application's stored user info, and a
 * sex popup reports choices back through message codes on the Handler field. Tapping the avatar
 * asks for camera and storage permission and opens a one-image picker. A background task then
 * scales and saves the picture, and a thread uploads it, leaving the returned URL in headimg.
 * Saving sends headimg with the form fields, and a reply with code 0 writes them back to stored
 * user info before the screen closes.
 */
package com.cydavan.mztool.activity;

import okhttp3.RequestBody;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.PicBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UpdateUserInfoContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.LoadingPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.popup.SexPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.UpdateUserInfoPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BitmapUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.ImageUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.imageview.RoundedImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @descreption: 提交信息
 **/
public class UserUpdateActivity extends BaseMvpActivity<MultiPresenter>
        implements UpdateUserInfoContract.View {

    /**
     * Request code given to the picker in OpenPic and matched in onActivityResult, so the two must
     * stay equal.
     */
    public static final int ALBUM_CHOOSE = 23;//相册选取标记
    private static final int CODE_PERMISSIONS = 0x01;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.user_head)
    RoundedImageView user_head;
    @BindView(R.id.edit_nickname)
    EditText edit_nickname;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_words)
    TextView tv_words;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.img_delete)
    ImageView img_delete;
    @BindView(R.id.viewliensex)
    View viewliensex;
    @BindView(R.id.img_angle_right)
    ImageView img_angle_right;
    @BindView(R.id.ll_parentview)
    LinearLayout ll_parentview;
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Set false on the first window focus so that initData runs once from there; later loads come
     * only from the reload button.
     */
    private Boolean isload = true;
    /**
     * Sex code sent on save. "0", "1" and "2" show as 女, 男 and 未知. It starts as "1", then is
     * replaced from stored user info and by popup picks.
     */
    private String sex = "1";
    private UserInfo userinfo = null;
    private UpdateUserInfoPresenter updateUserInfoPresenter = null;
    private List<String> sexlist = null;
    /**
     * True while the arrow points down. Each tap on the sex row flips it, and a pick or close
     * message from the popup sets it back to true.
     */
    private boolean isshow = true;
    /**
     * Avatar URL sent by updateuserinfo. initData takes it from stored user info, and the upload
     * thread replaces it on success, so a save made before the upload ends sends the earlier
     * value.
     */
    private String headimg;
    /**
     * Created on the main thread, so messages posted by the upload task and thread are handled
     * there and may touch views. The popups receive this Handler and report back through the codes
     * below.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only the sex pick and the upload result carry data in obj; the other codes act on
            // the code alone.
            switch (message.what) {
                case 10000054:
                    //无存储权限
                    AppUtility.toPermissionPage(UserUpdateActivity.this);
                    break;
                case 10000006:
                    //性别选择
                    if (message.obj != null) {
                        // A value other than "0", "1" or "2" is stored in sex but leaves the label
                        // unchanged. The arrow and isshow go back to the closed state either way.
                        sex = (String) message.obj;
                        if (sex.equalsIgnoreCase("0")) {
                            tv_sex.setText("女");
                        } else if (sex.equalsIgnoreCase("1")) {
                            tv_sex.setText("男");
                        } else if (sex.equalsIgnoreCase("2")) {
                            tv_sex.setText("未知");
                        }
                        img_angle_right.setImageResource(R.mipmap.ic_down);
                        isshow = true;
                    }
                    break;
                case 10000046:
                    //关闭性别选择框
                    img_angle_right.setImageResource(R.mipmap.ic_down);
                    isshow = true;
                    break;
                // Posted by the upload task and thread when they finish or give up; it closes the
                // "正在上传" popup and shows the reason carried in obj, if any.
                case 10000073:
                    LoadingPopUp.HidePopup();
                    if (message.obj != null)
                        CustomToAst.ShowToast(UserUpdateActivity.this, (String) message.obj);
                    break;
            }
        }
    };
    /**
     * Receives the answer to the avatar-tap request. If all three permissions are granted, it
     * records state 1 and opens the picker. Any refusal records state 2 and shows PermissionPopUp
     * with the Handler.
     */
    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, @androidx.annotation.NonNull List<String> grantedList, @androidx.annotation.NonNull List<String> deniedList) {
            if (allGranted) {
                LocalData.getInstance(UserUpdateActivity.this).setWritePermissionState(1);
                //选择相册
                OpenPic();
            } else {
                LocalData.getInstance(UserUpdateActivity.this).setWritePermissionState(2);
                new PermissionPopUp(UserUpdateActivity.this, callback).ShowPopupFromButton(UserUpdateActivity.this);
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        // The update presenter is kept in a field as well as added to the MultiPresenter, so
        // updateuserinfo can call it directly.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        updateUserInfoPresenter = new UpdateUserInfoPresenter();
        multiPresenter.addPresenter(updateUserInfoPresenter);
        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("账户资料");
        //沉浸式
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        // Read here as well as in initData, so userinfo is set even when initData returns early
        // for lack of network. onSuccessUpdateUserInfo calls setters on it.
        userinfo = application.GetUserInfo(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userupdate;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        //检测网络
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            ll_parentview.setVisibility(View.GONE);
            CustomToAst.ShowToast(this, "啊， 好像没有网络了，请检查网络后再试");
            return;
        } else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            ll_parentview.setVisibility(View.VISIBLE);
        }

        // Order of options handed to SexPopUp. A new list is built on each call, reloads included.
        sexlist = new ArrayList<>();
        sexlist.add("1");
        sexlist.add("0");
        sexlist.add("2");
        userinfo = application.GetUserInfo(UserUpdateActivity.this);
        if (StringUtility.isNullOrEmpty(userinfo.getHeadimg())) {
            user_head.setImageResource(R.mipmap.avatar_default);
        } else {
            GlideUtils.load(userinfo.getHeadimg(), user_head);
        }
        String content = userinfo.getIntro();
        edit_nickname.setText(userinfo.getNickname());
        headimg = userinfo.getHeadimg();
        // The form starts from stored values. The stored sex must be non-null for the
        // equalsIgnoreCase calls that follow.
        sex = userinfo.getSex();
        if (sex.equalsIgnoreCase("0")) {
            tv_sex.setText("女");
        } else if (sex.equalsIgnoreCase("1")) {
            tv_sex.setText("男");
        } else if (sex.equalsIgnoreCase("2")) {
            tv_sex.setText("未知");
        }
        if (StringUtility.isNotNull(content)) {
            et_content.setText(content);
        }
        // The counter shows the intro length over 150; for example, 37 characters gives "37/150".
        // The cursor is then put at the end of the text.
        tv_words.setText(et_content.getText().length() + "/150");
        et_content.setSelection(et_content.getText().length());
    }

    @Override
    public void initListener() {

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_nickname.setText("");
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nickname is checked. An empty intro is sent as it is, and sex and
                // headimg come from the fields.
                String nickname = edit_nickname.getText().toString();
                String content = et_content.getText().toString();
                if (StringUtility.isNullOrEmpty(nickname)) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "请输入昵称！");
                    return;
                }
                updateuserinfo(nickname, sex, content);
            }
        });
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen y of the divider under the sex row goes to SexPopUp, with a width of
                // 510/720 of the real screen width; for example, 1080 px gives 765.
                int[] location = new int[2];
                viewliensex.getLocationOnScreen(location);
                int y = location[1];
                // The arrow flips before the popup opens, and the Handler codes for a pick or a
                // close turn it back down.
                if (isshow) {
                    img_angle_right.setImageResource(R.mipmap.ic_up);
                    isshow = false;
                } else {
                    img_angle_right.setImageResource(R.mipmap.ic_down);
                    isshow = true;
                }
                new SexPopUp(UserUpdateActivity.this, callback, sexlist, sex, y, DisplayUtility.getScreenRealWidth(UserUpdateActivity.this) * 510 / 720).ShowPopupFromCenter(UserUpdateActivity.this);
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the counter in step with each edit, in the same length-over-150 form that
                // initData uses.
                tv_words.setText(editable.toString().length() + "/150");
            }
        });
        user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera, read storage and write storage are asked for together. The answer goes
                // to requestcallback, which opens the picker only when all are granted.
                PermissionX.init(UserUpdateActivity.this).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(requestcallback);
            }
        });
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll view shows the keyboard for the intro field, and
                // returning true marks the touch as consumed here.
                AppUtility.ShowKeyboard(UserUpdateActivity.this, et_content);
                return true;
            }
        });
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats the whole load, including the network check.
                initData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initImmersionBar() {
        // Sets dark status bar text, a white navigation bar with dark icons, and
        // keyboardEnable(false) for this screen's bar setup.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onSuccessUpdateUserInfo(BaseObjectBean<UserInfo> bean) {
        // A null reply shows a generic failure and keeps the screen open. Any non-null reply shows
        // the server message and closes the screen. Only code 0 copies the returned nickname,
        // avatar, sex and intro into userinfo, stores it in the application and flags the user
        // center for refresh.
        if (bean != null) {
            if (bean.getCode() == 0) {
                UserInfo userInfo = bean.getData();
                userinfo.setNickname(userInfo.getNickname());
                userinfo.setHeadimg(userInfo.getHeadimg());
                userinfo.setSex(userInfo.getSex());
                userinfo.setIntro(userInfo.getIntro());
                application.SetUserInfo(UserUpdateActivity.this, userinfo);
                application.setUsercenterneedrefresh(true);
            }
            CustomToAst.ShowToast(this, bean.getMessage());
            finish();
        } else {
            CustomToAst.ShowToast(this, "更新用户信息失败，请稍后重试！");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loads data on the first focus gain only. isload keeps later focus changes, such as
        // coming back from the picker, from resetting the form.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ALBUM_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected image is used. The chosen picture is shown at once,
                    // before the upload, and the loading popup stays until the Handler gets code
                    // 10000073.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    String path = FileUtility.getRealFilePath(this, mSelected.get(0));
                    //更新到图片框
                    GlideUtils.load(path, user_head);
                    LoadingPopUp loadingPopUp = new LoadingPopUp(UserUpdateActivity.this, "正在上传");
                    loadingPopUp.ShowPopupFromCenter(UserUpdateActivity.this);
                    gtebitmap(path);
                }
                break;
        }
    }

    /**
     * 获取图片bitmap,并进行压缩，保存文件，然后上传
     *
     * @param reslfilepath
     */
    private void gtebitmap(final String reslfilepath) {
        // The work runs in doInBackground and onPostExecute does nothing, so each failure reaches
        // the UI only as a Handler message.
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(Object... report) {
                try {
                    Bitmap bmpOriginal = BitmapUtility.getBitmapByPath(reslfilepath);
                    if (bmpOriginal == null) {
                        callback.obtainMessage(10000073, "头像上传失败，请稍后重试！").sendToTarget();
                        return null;
                    }
                    // Scales to at most 720 px wide and keeps the aspect ratio. A 1080x1920 image
                    // becomes 720x1280, and a 500x800 image keeps its size. The height uses
                    // integer division.
                    int newwidth = 720;
                    if (bmpOriginal.getWidth() < newwidth) {
                        newwidth = bmpOriginal.getWidth();
                    }
                    Bitmap resbitmap = BitmapUtility.GetScaleBitmap(bmpOriginal, newwidth, bmpOriginal.getHeight() * newwidth / bmpOriginal.getWidth());
                    // Rebuilds the last path segment, name plus extension. A path with no '.'
                    // makes substring throw, which ends in the catch below. The copy gets a random
                    // prefix, so a picture picked from the download folder is not written over.
                    int startindex = reslfilepath.lastIndexOf("/") + 1;
                    int lastindex = reslfilepath.lastIndexOf(".");
                    String filename = reslfilepath.substring(startindex, lastindex) + reslfilepath.substring(lastindex, reslfilepath.length());
                    String newpath = ImageUtility.saveImage(resbitmap, AppUtility.getRandomString(10) + filename);
                    if (StringUtility.isNullOrEmpty(newpath)) {
                        callback.obtainMessage(10000073, "头像上传失败，请稍后重试！").sendToTarget();
                        return null;
                    }
                    //判断文件大小,如果大于1.5m不允许上传
                    File imgfile = new File(newpath);
                    if (imgfile.exists()) {
                        // The limit is 1.5 MiB, or 1572864 bytes, checked on the saved copy after
                        // scaling. If the file does not exist, the check is skipped.
                        if (imgfile.length() > 1.5 * 1024 * 1024) {
                            //大于1.5m，不让使用
                            callback.obtainMessage(10000073, "该图片大小超过范围，无法使用。").sendToTarget();
                            return null;
                        }
                    }
                    // uploadimage returns once it has started its own thread, so this task
                    // finishes before the upload does.
                    uploadimage(UserUpdateActivity.this, newpath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception in the steps above ends with the generic failure message and
                    // the popup hidden.
                    callback.obtainMessage(10000073, "头像上传失败，请稍后重试！").sendToTarget();
                }
                return null;
            }
        };
        task.execute();
    }


    /**
     * 上传图片
     *
     * @param imagepath
     */
    private void uploadimage(Context context, String imagepath) {
        // The URL is built before the thread starts: the base URL, then "file/", then signed
        // params for action "pic2" over the JSON string.
        CustumApplication application = (CustumApplication) context.getApplicationContext();
        //新的网络参数
        JsonBean jsonBean = new JsonBean();
        // Only a path starting with "http" becomes the filedata item. A local path adds no item,
        // and the file itself is posted later.
        if (imagepath.startsWith("http") || imagepath.startsWith("https")) {
            jsonBean.addjsonitem("filedata", imagepath);
        }
        String jsonstring = jsonBean.getjsonstring();
        String params = SignUtility.GetRequestParams(context, "pic2", jsonstring);
        //提交到服务器
        String url = application.GetBaseUrl(context) + "file/" + params;
        //头像新路径
        String newfoldpath = FileUtility.getappfold(this) + "/" + AppUtility.getRandomString(10) + ".jpg";

        // 启动一个线程来进行网络请求
        new Thread() {
            // A remote path is sent as JSON. A local one is first copied to a random .jpg name in
            // the app folder, and that copy is posted as a file.
            public void run() {
                String result = "";
                if (imagepath.startsWith("http") || imagepath.startsWith("https")) {
                    result = NetUtility.request_post(url, jsonstring);
                } else {
                    Uri imagefileuri = Uri.parse(imagepath);
                    String realpath = FileUtility.getRealFilePath(UserUpdateActivity.this, imagefileuri);
                    File resfile = new File(realpath);
                    File desfile = new File(newfoldpath);
                    FileUtility.copyfile(resfile, desfile);
                    result = NetUtility.post_file(url, newfoldpath);
                }
                // An empty or null response ends the thread. headimg stays as it is, the
                // loading popup is hidden and the failure is shown.
                if (!StringUtility.isNotNull(result)) {
                    callback.obtainMessage(10000073, "头像上传失败，请稍后重试！").sendToTarget();
                    return;
                }
                //处理返回的json数据
                try {
                    JSONObject jsonobj = JSONObject.parseObject(result);
                    String code = jsonobj.getString("code");
                    String message = jsonobj.getString("message");
                    // On code 0 the returned URL becomes headimg and the temp copy is deleted.
                    // Other codes keep the copy and show the server's message.
                    if (code.equalsIgnoreCase("0")) {
                        //说明上传成功，返回了信息
                        PicBean picinfo = JSONObject.parseObject(jsonobj.getString("data"), PicBean.class);
                        // headimg is set before the Handler message goes out, so a save made after
                        // the popup closes sends the new URL.
                        headimg = picinfo.getFileurl();
                        FileUtility.deleteFileOrDirectory(newfoldpath);
                        callback.sendEmptyMessage(10000073);
                    } else {
                        callback.obtainMessage(10000073, message).sendToTarget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.obtainMessage(10000073, "头像上传失败，请稍后重试！").sendToTarget();
                }
            }
        }.start();
    }

    private void updateuserinfo(String nickname, String sex, String content) {
        // All four fields go into one JSON string. That same string is signed for action
        // "updateuserinfo" and wrapped as the request body, so the sign and the body match.
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("headimg", headimg);
        jsonBean.addjsonitem("nickname", nickname);
        jsonBean.addjsonitem("sex", sex);
        jsonBean.addjsonitem("intro", content);
        String jsonstring = jsonBean.getjsonstring();
        String sign = SignUtility.GetRequestParams(UserUpdateActivity.this, "updateuserinfo", jsonstring);
        RequestBody requestbody = SignUtility.getbody(jsonstring);
        updateUserInfoPresenter.updateuserinfo(UserUpdateActivity.this, sign, requestbody);
    }

    private void OpenPic() {
        // Allows a single image, with camera capture through the app's fileprovider authority,
        // portrait only, and maxOriginalSize 10. The result returns to onActivityResult under
        // ALBUM_CHOOSE.
        Matisse.from(UserUpdateActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, AppUtility.getPackageName(UserUpdateActivity.this) + ".fileprovider", "test"))//存储到哪里
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {
                        // The select and check listeners only log what they receive.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(ALBUM_CHOOSE);
    }

}
