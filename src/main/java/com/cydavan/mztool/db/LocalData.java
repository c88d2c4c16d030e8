/*
 * Keeps app settings in the private SharedPreferences file "mzds" through one shared instance.
 * Flags and ints sit under fixed keys, the splash screen is split across six string keys and
 * rebuilt on read, and the floating outline and floating-button info are stored as fastjson text.
 * Every setter writes with commit(), which blocks until the write finishes, but only setAutoLogin
 * and SetSplashInfo return its result. Getters fall back to fixed defaults when a key is absent.
 */
package com.cydavan.mztool.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.bean.SplashInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.utility.StringUtility;

public class LocalData {
	/**
	 * Backing preferences store, opened once in the constructor and used by every accessor below.
	 */
	public final SharedPreferences RES_TYPE_LIST;
	private static final String RESOURCE = "mzds";
	
	/**
	 * Cached instance, created on the first getInstance call and returned unchanged afterwards.
	 */
	private static LocalData accessor;
	private LocalData(Context context) {
		RES_TYPE_LIST = context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds the instance lazily from the first caller's context; later calls ignore their context
	 * argument and get the same object.
	 */
	public static LocalData getInstance(Context context)
	{
		if (accessor == null)
		{
			accessor = new LocalData(context);
		}
		return accessor;
	}
	
	public boolean setAutoLogin(boolean autologin)
	{
		SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
		editor.putBoolean("autologin", autologin);
		return editor.commit();
	}
	
	/**
	 * Defaults to true, so auto-login stays on until false has been committed.
	 */
	public boolean getAutoLogin()
	{
		return RES_TYPE_LIST.getBoolean("autologin", true);
	}
	
	/**
	 * Rebuilds a SplashInfo from the six splash keys. The outer object exists when the image,
	 * begin time or end time is stored, and the RecomBean exists when the image or any menu key is
	 * stored; each field is set only from a non-empty value. Example: with only SplashImg and
	 * BeginTime stored, the result has starttime set and a RecomBean holding just the image, and
	 * with nothing stored it is null.
	 */
	public SplashInfo GetSplashInfo()
	{
		SplashInfo splashInfo = null;
		
		RecomBean recomBean = null;
		
		try
		{
			// 读取本地存储数据
			String splashImg = RES_TYPE_LIST.getString("SplashImg", "");// 读取闪屏推荐路径
			String beginTime = RES_TYPE_LIST.getString("BeginTime", "");// 读取开始时间
			String endTime = RES_TYPE_LIST.getString("EndTime", "");// 读取结束时间
			
			String splashrecomrecomtext = RES_TYPE_LIST.getString("SplashRecomRecomText", "");// 闪屏推荐菜单文字内容
			String splashrecomoppara = RES_TYPE_LIST.getString("SplashRecomOpPara", "");// 闪屏推荐菜单参数
			String splashrecomrecomop = RES_TYPE_LIST.getString("SplashRecomRecomOp", "");// 闪屏推荐菜单操作
			
			if (StringUtility.isNotNull(splashImg)
					|| StringUtility.isNotNull(beginTime)
					|| StringUtility.isNotNull(endTime))
			{
				splashInfo = new SplashInfo();
			}
			
			if (StringUtility.isNotNull(splashImg)
					|| StringUtility.isNotNull(splashrecomrecomtext)
					|| StringUtility.isNotNull(splashrecomoppara)
					|| StringUtility.isNotNull(splashrecomrecomop))
			{
				recomBean = new RecomBean();
			}
			
			if (StringUtility.isNotNull(beginTime))
			{
				splashInfo.setStarttime(beginTime);
			}
			
			if (StringUtility.isNotNull(endTime))
			{
				splashInfo.setEndtime(endTime);
			}
			
			if (StringUtility.isNotNull(splashImg))
			{
				recomBean.setRecomimage(splashImg);
			}
			
			if (StringUtility.isNotNull(splashrecomrecomtext))
			{
				recomBean.setRecomtext(splashrecomrecomtext);
			}
			
			if (StringUtility.isNotNull(splashrecomoppara))
			{
				recomBean.setRecompara(splashrecomoppara);
			}
			
			if (StringUtility.isNotNull(splashrecomrecomop))
			{
				recomBean.setRecomop(splashrecomrecomop);
			}
			
			if (recomBean != null)
			{
				splashInfo.setSplashrecom(recomBean);
			}
		}
		catch (Exception e)
		{
			// Errors are only printed, and whatever splashInfo holds at that point is returned.
			e.printStackTrace();
		}
		
		return splashInfo;
		
	}
	
	/**
	 * Writes all six splash keys in one editor and commits once, so they are saved together. A
	 * null argument or a null splashrecom throws before commit, and the catch turns that into
	 * false with nothing written.
	 */
	public Boolean SetSplashInfo(SplashInfo mSplashInfo)
	{
		Boolean isSuccess = false;
		
		try
		{
			// 获取SP,准备写入闪屏信息
			SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
			editor.putString("SplashImg", mSplashInfo.getSplashrecom()
					.getRecomimage());
			editor.putString("BeginTime", mSplashInfo.getStarttime());
			editor.putString("EndTime", mSplashInfo.getEndtime());
			editor.putString("SplashRecomRecomText", mSplashInfo
					.getSplashrecom().getRecomtext());
			editor.putString("SplashRecomOpPara", mSplashInfo.getSplashrecom()
					.getRecompara());
			editor.putString("SplashRecomRecomOp", mSplashInfo
					.getSplashrecom().getRecomop());
			
			isSuccess = editor.commit();
		}
		catch (Exception e)
		{
			// 写入失败时返回false
			isSuccess = false;
		}
		
		return isSuccess;
		
	}


	/** 获取sp键值 **/
	private static final String IS_FIRST_OPEN = "isfirstopen";

	private static final String IS_SHOW_GUIDE = "ishowguide";

	/** 写入sp键值 **/
	public void setReadSex(String readsex){
		RES_TYPE_LIST.edit().putString("readsex", readsex).commit();
	}

	public String getReadSex(){
		return RES_TYPE_LIST.getString("readsex", "");
	}

	/** 是否首次启动应用 **/
	public void setIsFirstOpen(Boolean isFirstOpen){
		RES_TYPE_LIST.edit().putBoolean(IS_FIRST_OPEN, isFirstOpen).commit();
	}

	/**
	 * An absent key reads as true, so an empty store counts as a first open.
	 */
	public Boolean getIsFirstOpen(){
		return RES_TYPE_LIST.getBoolean(IS_FIRST_OPEN, true);
	}

	/** 是否显示引导页面 **/
	public void setIsShowGuide(Boolean isShowGuide){
		RES_TYPE_LIST.edit().putBoolean(IS_SHOW_GUIDE, isShowGuide).commit();
	}

	/**
	 * Also reads as true when the key has never been written.
	 */
	public Boolean getIsShowGuide(){
		return RES_TYPE_LIST.getBoolean(IS_SHOW_GUIDE, true);
	}

	/** 启动应用时显示哪个界面  **/
	public void setOpenIndex(int index) {
		RES_TYPE_LIST.edit().putInt("index", index).commit();
	}
	/**
	 * Stored under the generic key "index" and reads as 0 when never set.
	 */
	public Integer getOpenIndex() {
		return RES_TYPE_LIST.getInt("index", 0);
	}


	private static final String MZ_THEME_MODE_KEY = "mzthememode";

	/** 日间模式/夜间模式  **/
	public static final int MZ_THEME_MODE = 0;

	/**
	 * MZ_THEME_MODE serves only as the fallback value, not as a key; whatever int setMzThemeMode
	 * stored is returned as is.
	 */
	public int getMzThemeMode(){
		return RES_TYPE_LIST.getInt(MZ_THEME_MODE_KEY, MZ_THEME_MODE);
	}

	public void setMzThemeMode(int night) {
		RES_TYPE_LIST.edit().putInt(MZ_THEME_MODE_KEY, night).commit();
	}

	/** 应用权限  **/
	private static final String WRITE_PERMISSION_KEY = "writepermission";

	public void setWritePermissionState(int type) {
		RES_TYPE_LIST.edit().putInt(WRITE_PERMISSION_KEY, type).commit();
	}
	/**
	 * Returns 0 until setWritePermissionState has stored a value.
	 */
	public Integer gettWritePermissionState() {
		return RES_TYPE_LIST.getInt(WRITE_PERMISSION_KEY, 0);
	}

	/** 麦子数据推送 **/
	public static final String MZ_DATA_PUSH = "mzdatapush";

	/** 推荐模块个性化推荐 **/
	public static final String RECOMMEND = "recommend";

	/**
	 * 设置麦子数据推送
	 */
	public void setMzDataPush(int push) {
		RES_TYPE_LIST.edit().putInt(MZ_DATA_PUSH, push).commit();
	}

	/**
	 * MZ_DATA_PUSH and RECOMMEND are public key names, and both values read as 0 when never set.
	 */
	public Integer getMzDataPush() {
		return RES_TYPE_LIST.getInt(MZ_DATA_PUSH, 0);
	}


	/**
	 * 设置个性化推荐
	 */
	public void setRecommend(int recommend) {
		RES_TYPE_LIST.edit().putInt(RECOMMEND, recommend).commit();
	}

	public Integer getRecommend() {
		return RES_TYPE_LIST.getInt(RECOMMEND, 0);
	}

	/**
	 * 存储当前阅读内容悬浮球大纲
	 */
	public static final String FLOAT_OUTLINE = "outline";

	/**
	 * A null outline is stored as an empty string, which the isNullOrEmpty check in
	 * getFloatOutLine maps back to null.
	 */
	public void setFloatOutLine(OutLineInfo outLineInfo) {
		String value = "";
		if (outLineInfo != null) {
			value = JSONObject.toJSONString(outLineInfo);
		}
		RES_TYPE_LIST.edit().putString(FLOAT_OUTLINE, value).commit();
	}

	public OutLineInfo getFloatOutLine() {
		String value = RES_TYPE_LIST.getString(FLOAT_OUTLINE, "");
		if (StringUtility.isNullOrEmpty(value)) return null;
		// Parses the fastjson text that setFloatOutLine produced with toJSONString back into an
		// OutLineInfo.
		return JSONObject.parseObject(value, OutLineInfo.class);
	}


	/**
	 * 更多功能悬浮按钮显示模式
	 */
	public static final String KEY_FLOAT_INFO = "floatinfo";

	/**
	 * Uses the same convention as setFloatOutLine, storing null as an empty string under
	 * KEY_FLOAT_INFO.
	 */
	public void setFloatInfo(FloatInfo floatInfo) {
		String value = "";
		if (floatInfo != null) {
			value = JSONObject.toJSONString(floatInfo);
		}
		RES_TYPE_LIST.edit().putString(KEY_FLOAT_INFO, value).commit();
	}

	public FloatInfo getFloatInfo() {
		String value = RES_TYPE_LIST.getString(KEY_FLOAT_INFO, "");
		if (StringUtility.isNullOrEmpty(value)) return null;
		return JSONObject.parseObject(value, FloatInfo.class);
	}


}
