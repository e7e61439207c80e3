/*
 * Parses a client id of the form platform_version_logins.pays.special.product.channel into
 * separate fields, and holds public string constants for login, pay, ad and channel types that
 * this class itself never reads. The constructor stores the raw id and parses it at once, and the
 * getters and setters then expose each part. Parsing splits on "_" into three parts, then splits
 * the third part on "." into five parts, and splits the first two of those on ",". A malformed id
 * is logged, not thrown, and leaves some fields null.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

public class AlriTraClientID {
	public final static String tyGuest="tyGuest";//tuyou guest
	public final static String tyGuestPro="tyGuestPro";//防沉迷
	public final static String tyOneKey="tyOneKey";
	public final static String midanji="midanji";
	public final static String tyAccount="tyAccount";//tuyou account login,db manner
	public final static String bdgame="bdgame";//百度平台
	public final static String Weixin="weixin";
	public final static String WeixinPay="weixinPay";//微信支付
	public final static String weixinWap="weixinWap";//微信支付微站
	public final static String weixinPap="weixinPap";
	public final static String weixinCode="wxcode";
	public final static String yidunlogin="yidunlogin";//易盾登陆
	public final static String yidunzhiwen="yidunzhiwen";//指纹验证
	public static final String oaid = "oaid";
	public static final String sanxing="sanxing";
	public static final String YinLian="yinlian";//银联支付
	public static final String bilibili="bilibili";
	public static final String alipay="alipay";//阿里支付
	public static final String alipayFree="alipayFree";//阿里支付 --包月免密
	public static final String alipayweb="alipayweb";//阿里支付浏览器支付
	public static final String weixinShare="weixinShare";//微信分享
	public static final String YinXiangHy="yinxianghuyu";
	public static final String yidunjiagu="yidunjiagu";//易盾支付加固

	public final static String vivo="vivo";
	public final static String vivoad="vivoad";
	public final static String mi="mi";
	public final static String Meizu="meizu";
	public final static String MeizuDanji="meizudj";
	public final static String nearme="nearme";
	public final static String huawei5="huawei5";
	public final static String huaweicar="huaweiCar";
	public final static String jingdong="jingdong";
	public final static String YueWen="yuewen"; // 阅文渠道
	public final static String ly233="233"; // 233渠道
	public final static String m4399="4399"; // 4399渠道
	public final static String m4399wy="4399wy"; // 4399渠道
	public final static String KuaiShou = "kuaishou"; //快手渠道
	public final static String douyu="douyu";
	public final static String qihoo="360";
	public final static String qihoodj="360dj";
	public final static String ysdk="ysdk";//腾讯支付系统
	public final static String douyin="douyin";	//抖音开发者联运
	public final static String douyinPay="douyinPay";
	public final static String huaweipay="huaweiPay";	//华为支付渠道sdk
	public final static String hwHuaWei = "hwHuawei";   //华为账号一级渠道
	public final static String hwGuest = "hwGuest";
	public final static String hwProxy = "hwProxy";
	public final static String hwGooglePlay = "hwGooglePlay";   //google play渠道
	public final static String hwProxyGoogle = "hwProxyGoogle";   //google 谷歌代理
	public final static String hwProxyFacebook = "hwProxyFacebook"; //facebook 代理
	public final static String hwFacebook = "hwFacebook";
	public static final String hwGoogle = "hwGoogle"; //google play 联运渠道
	public static final String tencentad = "tencentad"; //腾讯广点通
	public static final String TikTokLive = "tiktoklive";	//抖音TikTok渠道
    public static final String GDTFenBao="GDTFenBao";//广点通分包渠道

    public static final String JinRiTouTiao ="jinritoutiao" ;//广告-今日头条渠道
    public static final String TTFenBao ="TTFenBao" ;//广告-今日头条分包渠道
    public static final String oppoad ="oppoad" ;//广告-oppo渠道
    public static final String vivounion4240="vivounion4240";
    public static final String vivohutui="vivohutui";//vivo互推
	public static final String uc="uc";
	public static final String ucdj="ucdanji";
	/**
	 * 标准版clientId格式:[平台]_[SDK版本]_[登录类型,多个逗号隔开].[支付类型,多个逗号隔开].[是否是大厅,如果是large,否则:null].[产品号].[渠道号]
	 */
	String[] loginType;
	String[] payType;
	String special;	//大厅版large多服务器选择，其余情况：null
	String mainChannel;
	String subChannel;
	/**
	 * The raw text as given to the constructor or setClientId; the parsed fields are derived from
	 * it only once, inside the constructor.
	 */
	String clientId;
	String sys;
	String version;
	/**
	 *	[平台]_[SDK版本]_[登录类型,多个逗号隔开].[支付类型,多个逗号隔开].[是否是大厅,如果是large,否则:null].[产品号].[渠道号]
	 *	android_0_tyAccount,yinlian.alipay,weixinPay.large.101.2333
	 */
	public AlriTraClientID(String clientId) {
		this.clientId=clientId;
		parse();
	}
	/**
	 * Worked example: "android_0_tyAccount,yinlian.alipay,weixinPay.large.101.2333" gives sys
	 * "android" and version "0". The remainder splits on "." into "tyAccount,yinlian",
	 * "alipay,weixinPay", "large", "101" and "2333". So loginType becomes [tyAccount, yinlian] and
	 * payType becomes [alipay, weixinPay].
	 */
	void parse(){
		// Any extra underscore, for example inside a channel, yields more than three parts and
		// aborts parsing. String.split also drops trailing empty strings, so "android_0_" gives
		// only two parts.
		String [] strSplit=clientId.split("_");
		if(strSplit.length!=3){
			SDKLog.e("ClientID Format Err!!!");
			// All fields except clientId stay null on this path.
			return;
		}
		this.sys=strSplit[0];
		this.version=strSplit[1];
		
		// Escaped because split takes a regex, and a bare "." would match every character.
		strSplit=strSplit[2].split("\\.");
		if(strSplit.length!=5){
			SDKLog.e("ClientID Format Err!!!");
			// More than five parts is logged, but parsing goes on with the first five, and the
			// extras are ignored. Fewer than five returns with sys and version already set, while
			// the login, pay, special and channel fields stay null.
			if(strSplit.length<5){
				return;
			}
		}
		// A part without commas gives a one-element array, and an empty part gives [""].
		this.loginType=strSplit[0].split(",");
		this.payType=strSplit[1].split(",");
		// Kept as raw text, so a literal "null" in the id stays the four-letter string, not a Java
		// null.
		this.special=strSplit[2];
		this.mainChannel=strSplit[3];
		this.subChannel=strSplit[4]; 
	}

	public String getClientId() {
		return clientId;
	}

	/**
	 * Does not re-parse, so the other fields keep the values parsed from the earlier id.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String[] getLoginType() {
		return loginType;
	}

	public void setLoginType(String[] loginType) {
		this.loginType = loginType;
	}

	public String[] getPayType() {
		return payType;
	}

	public void setPayType(String[] payType) {
		this.payType = payType;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getMainChannel() {
		return mainChannel;
	}

	public void setMainChannel(String mainChannel) {
		this.mainChannel = mainChannel;
	}

	public String getSubChannel() {
		return subChannel;
	}

	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
