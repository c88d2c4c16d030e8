/*
 * Declares the app's HTTP endpoints for Retrofit. Each method is a JSON POST whose URL is a fixed
 * group prefix (user/, book/, idea/, fuli/, message/, bkimport/, data/ or miniapp/) followed by
 * the caller's param, resolved against the client's base URL. Model classes reach these methods
 * through RetrofitClient.getInstance(context).getApi() and pass their params and body through
 * unchanged. The prefix is the only fixed part of each path, so methods sharing a prefix differ
 * only in the param the caller supplies and the response type they declare. Every response is
 * wrapped in either BaseObjectBean or BaseArrayBean.
 */
package com.cydavan.mztool.net;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.BackVersionBean;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.bean.CreateTaskBean;
import com.cydavan.mztool.bean.GroupDataInfo;
import com.cydavan.mztool.bean.MessageInfo;
import com.cydavan.mztool.bean.MessageListBean;
import com.cydavan.mztool.bean.OtherAccoutStatusInfo;
import com.cydavan.mztool.bean.SplashInfo;
import com.cydavan.mztool.bean.StatisticalData;
import com.cydavan.mztool.bean.ToolIndexBean;
import com.cydavan.mztool.bean.book.BookBasicInfo;
import com.cydavan.mztool.bean.book.BookSystemData;
import com.cydavan.mztool.bean.book.ChangeBookChapterListInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.bean.fuli.FuLiIndexBean;
import com.cydavan.mztool.bean.fuli.GzhQrcodeBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.bean.fuli.UserGoldLogBean;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;
import com.cydavan.mztool.bean.mzt.MaZiTaiDataBean;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.bean.user.ContactInfo;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.bean.user.UserProveData;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {
    /**
     * With encoded = true, param is inserted verbatim. A param such as "list/1" keeps its slash
     * and requests book/list/1 instead of book/list%2F1.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<BookBasicInfo>> getbookbasicinfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * The two headers, repeated on every method, declare the body as JSON and ask for a JSON
     * reply. The RequestBody must already hold the encoded JSON, since nothing in these
     * declarations serializes objects.
     */
    @POST("idea/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<IdeaUserInfo>> getidealatestversioninfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * getcontactinfo shares the user/ prefix with most account calls, so only the param the caller
     * passes selects which server action runs.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<ContactInfo>> getcontactinfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Uses the same book/ prefix as getbookbasicinfo; BaseArrayBean here means the reply is read
     * as a list of BookSystemData.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<BookSystemData>> getbooksystemdata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * This is the only endpoint under data/.
     */
    @POST("data/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<StatisticalData>> getstatisticaldata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Returns a bare String payload, as userhashlogin, userresetpassword and userbindphone also
     * do.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<String>> getphoneverifycode(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<ChangeBookChapterListInfo>> getbookchapterlist(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Called by VersionListModel.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<BookVersionInfo>> getversionlist(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * userlogin and userregister share the same path pattern and response type, so only param
     * tells the server which of the two to perform.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserInfo>> userlogin(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Used by UserHashLoginModel; it has the same user/ path pattern as userlogin, but the payload
     * is read as a String.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<String>> userhashlogin(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserInfo>> userregister(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<String>> userresetpassword(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Chapter share themes come from book/ and idea share themes (getideasharethemelist) come from
     * idea/, yet both parse into lists of IdeaShareThemeListBean.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<IdeaShareThemeListBean>> getchaptersharethemelist(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Replies with the same UserInfo wrapper as userlogin and userregister.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserInfo>> perfectusernickname(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("idea/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<IdeaShareThemeListBean>> getideasharethemelist(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<BackVersionBean>> backversion(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * getusercenterinfo and updateuserinfo both return a UserInfo wrapper, so the result of an
     * update is read with the same type as a fetch.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserInfo>> getusercenterinfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserInfo>> updateuserinfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * This is the only endpoint under bkimport/.
     */
    @POST("bkimport/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<CreateTaskBean>> createtask(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Called by UserIdeaSyncDataModel. getidealatestversioninfo, batchuploadideadata and
     * getideasharethemelist share this idea/ prefix.
     */
    @POST("idea/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserIdeaSyncDataInfo>> getuserideasyncdata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Called by UserProveDataModel.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserProveData>> getuserprovedata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * getwholeversioninfochapter returns one object, while getwholeversioninfo below returns a
     * list. The declared wrapper type must match the shape the server sends for each call.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<WholeVersionInfoChapter>> getwholeversioninfochapter(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<WholeVersionInfo>> getwholeversioninfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * batchbookdata and getbookbasicinfo share both the book/ prefix and the BookBasicInfo list
     * type, differing only in the param sent.
     */
    @POST("book/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<BookBasicInfo>> batchbookdata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("idea/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<BatchUploadIdeaDataInfo>> batchuploadideadata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<MaZiTaiDataBean>> getmazitaidata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<OtherAccoutStatusInfo>> getotheraccoutstatus(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * Called by UserBindPhoneModel.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<String>> userbindphone(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<CheckVersionUpBean>> checkversionup(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * The message/ group holds just these two calls: a message list wrapped in one object, then a
     * single message.
     */
    @POST("message/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<MessageListBean>> getmymessagelist(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("message/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<MessageInfo>> getmessageinfo(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * The fuli/ group spans getfuliindex, getusergoldlog, getfuligzhqrcode and reportaction.
     * bindusergiftcode also yields ReportActionBean but is posted under user/.
     */
    @POST("fuli/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<FuLiIndexBean>> getfuliindex(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<ReportActionBean>> bindusergiftcode(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<SplashInfo>> getsplashdata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);


    /**
     * Called by UserGoldLogModel.
     */
    @POST("fuli/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<UserGoldLogBean>> getusergoldlog(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("fuli/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<GzhQrcodeBean>> getfuligzhqrcode(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    @POST("fuli/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseObjectBean<ReportActionBean>> reportaction(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * This is the only endpoint under miniapp/, and it returns a list of ToolIndexBean.
     */
    @POST("miniapp/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<ToolIndexBean>> gettoolindex(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);

    /**
     * getqqgroupdata is the only user/ call whose reply is read as a list.
     */
    @POST("user/{params}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseArrayBean<GroupDataInfo>> getqqgroupdata(@Path(value = "params", encoded = true) String param, @Body RequestBody requestBody);
}
