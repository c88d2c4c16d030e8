/*
 * Holds the operation names sent to the server interface, one string constant per call, grouped by
 * feature. Each constant is named after its operation with an opname suffix, except
 * getsplashdataoppara, and its value is the wire name. The value often carries a get prefix that
 * the constant name leaves out, as otheraccoutstatusopname maps to getotheraccoutstatus.
 * ReportWriteDataHelp passes the text of reportwritedataopname as a literal to
 * SignUtility.GetRequestParams.
 */
package com.cydavan.mztool.utility;

/**
 * 接口操作名定义
 */
public class SettingValue {
    public static final String backversionopname                = "backversion";//版本信息

    /**
     * The only constant ending in oppara rather than opname, so code that refers to it must use
     * this exact spelling.
     */
    public static final String getsplashdataoppara              = "getsplashdata";//启动页

    /**
     * Three separate upload operations numbered 1 to 3, whose values match the constant names
     * without the opname suffix.
     */
    public static final String pic1opname                       = "pic1";//上传
    public static final String pic2opname                       = "pic2";
    public static final String pic3opname                       = "pic3";

    /**
     * The value is sent verbatim, so its spelling, accout included, must match the name the server
     * expects.
     */
    public static final String otheraccoutstatusopname          = "getotheraccoutstatus";// 3rd
    public static final String updateuserinfoopname             = "updateuserinfo";// 用户信息
    public static final String perfectusernicknameopname        = "perfectusernickname";// 完善昵称
    public static final String userbackupopname                 = "userbackup";//帐号迁移
    public static final String getuserideasyncdataopname        = "getuserideasyncdata";//同步金手指书籍
    public static final String reportactionopname               = "reportaction";
    public static final String reportwritedataopname            = "reportwritedata";//上报写作数据
    /**
     * The constant name leaves out the get prefix that the value carries.
     */
    public static final String booklatestdataopname             = "getbooklatestdata";
    public static final String getstatisticaldataopname         = "getstatisticaldata";//统计数据
    public static final String bookdocopname                    = "bookdoc";//数据文件查看
    public static final String getbooksystemdataopname          = "getbooksystemdata";

    /**
     * groupdataopname maps to getqqgroupdata, so the value differs from the constant name by more
     * than a prefix.
     */
    public static final String groupdataopname                  = "getqqgroupdata";//群
    public static final String getwholeversioninfoopname        = "getwholeversioninfo";//全量包版本
    public static final String getidealatestversioninfoopname   = "getidealatestversioninfo";//金手指
    public static final String getwidgetdataopname              = "getwidgetdata";
    public static final String getminiappinfoopname             = "getminiappinfo";//小程序
    public static final String getmazitaidataopname             = "getmazitaidata";//插件
    public static final String userprovedataopname              = "getuserprovedata";//积分任务
    public static final String getusergoldlogopname             = "getusergoldlog";//获取用户阅读币记录

    /**
     * Three book calls, for basic info, the chapter list and chapter content.
     */
    public static final String getbookbasicinfoopname                = "getbookbasicinfo";
    public static final String getbookchapterlistopname              = "getbookchapterlist";//获取书籍目录
    public static final String getbookchaptercontentopname           = "getbookchaptercontent";//获取章节内容

    public static final String batchbookdataopname              = "batchbookdata";//批量上传书籍数据

    /**
     * Account operations: login by password or by hash, third-party binding, verification codes,
     * phone binding, registration, password reset and invite codes.
     */
    public static final String userloginopname                  = "userlogin";//用户登陆
    public static final String userhashloginopname              = "userhashlogin";//hash登陆
    public static final String bindthirdloginopname             = "bindthirdlogin";//第三方绑定
    public static final String getphoneverifycodeopname         = "getphoneverifycode";//获取验证码
    public static final String userbindphoneopname              = "userbindphone";//绑定验证码
    public static final String userregisteropname               = "userregister";//用户注册
    public static final String userresetpasswordopname          = "userresetpassword";//重置密码
    public static final String bindusergiftcodeopname           = "bindusergiftcode";//邀请码
    public static final String usercenterinfoopname             = "getusercenterinfo";//个人中心
    public static final String getversionlistopname             = "getversionlist";//获取版本
    public static final String checkversionupopname             =  "checkversionup";//检测新版本
    public static final String getmymessagelistopname           = "getmymessagelist";//获取消息列表
    public static final String getmessageinfoopname             = "getmessageinfo";//获取消息信息
    public static final String getcontactinfoopname             = "getcontactinfo";//获取联系人信息

    public static final String getfuliindexopname               =  "getfuliindex";//福利中心
    public static final String gettoolindexopname               =  "gettoolindex";//工具箱首页
    public static final String getfuligzhqrcodeopname           =  "getfuligzhqrcode";

    /* drive 同步 */
    public static final String syncconflictinfoopname           = "getsyncconflictinfo";//同步找到的冲突信息
    /* 0. 同步任务 */
    public static final String createtaskopname                 =  "createtask";//任务生成
    /**
     * Sync task group: task creation, status lookup, imported chapter data and a zip task status
     * query.
     */
    public static final String taskstatusopname                 =  "gettaskstatus";//任务状态获取
    public static final String importtaskbookdataopname         =  "getimporttaskbookdata";//导入具体章节信息
    /**
     * The modifiers are written as public static here and static public elsewhere, which means the
     * same.
     */
    public  static final String bookzipdatataskstatusopname      = "getbookzipdatataskstatus";

    /**
     * Batch upload of synced chapter contents, and giving up the association when a conflict is
     * handled, per the comments.
     */
    public static final String batchuploadideadataopname        = "batchuploadideadata";//批量上传同步具体章节内容
    public static final String conflicbookdataopname            = "conflicbookdata";//冲突处理放弃关联

    /* 2. 金手指分享 */
    public static final String getideaclasslistopname           = "getideaclasslist";//分享书籍分享分类
    /**
     * Sharing group: categories and themes for shared chapters and shared ideas, plus adding an
     * idea category.
     */
    public static final String getchaptersharethemelistopname   = "getchaptersharethemelist";//获取章节分享主题
    public static final String addideaclassopname               = "addideaclass";//添加金手指分类
    public static final String getideasharethemelistopname      = "getideasharethemelist";//获取金手指分享主题
}
