/*
 * Gathers, as public static final String constants, a full service address, an image base address
 * and many short operation-name strings, grouped by feature with brief notes. The class holds no
 * state and no methods; it only gives each value a shared name. Each constant is a compile-time
 * String constant, so Java copies its value into every class that reads it. After changing a
 * value, those classes must be recompiled as well, or they keep the old one.
 */
package com.example.birdnest.Utils;

/**
 * There is no declared constructor, so Java still allows instances, but they carry no data. Refer
 * to the fields through the class name.
 */
public  class UrlHelp {
    /**
     * This is the only full https address here. The constants below are bare names with no scheme
     * or host, so none of them is an address on its own.
     */
    public final static String HTTP="https://www.giftservice.example/App_VirtualGifts.ashx";//礼物配置接口
     /**
      * Ends with a slash, so a file name can be appended directly: IMGHTTP + name gives the base
      * followed by that name with no extra separator needed.
      */
     public final static String IMGHTTP="http://cdn.giftservice.example/gift/";//礼物图片地址

    /**
     * Values in this block share the lose prefix and match their constant names letter for letter,
     * except LOSEDOLOCK2, whose value has no trailing 2.
     */
    public final static String LOSEADDLOCK ="loseAddLock";//锁定失主
    public final static String LOSECHECKLOCK ="loseCheckLock";//查询是否锁定
    public final static String LOSEUSER ="loseUser";//丢失用户首页列表
    public final static String LOSEADD ="loseAdd";//发布丢失信息
    public final static String LOSEDELETE ="loseDelete";//删除丢失
    public final static String LOSEONTOP ="loseOnTop";//丢失修改为置顶
    public final static String LOSEDONG ="loseDong";//丢失修改为动结
    public final static String LOSEJIE ="loseJie";//丢失修改为结束
    public final static String LOSEDOLOCK2 ="loseDoLock";//我的丢失锁定
    public final static String LOSEDOUNLOCK ="loseDoUnlock";//我的丢失取消锁定

    public final static String GETCONFIG ="getConfig";//获取版本号
    public final static String GETCONFIGMSG ="getConfigMsg";//获取版本信息
    public final static String SETCONFIGMSG ="setConfigMsg";//保存版本信息
    public final static String GETINDEXINFO ="getIndexInfo";
    public final static String MESSAGELIST ="messageList";
    public final static String SAVEVOLUNTEER ="saveVolunteer";

    public final static String GETSHOPTYPEMAINLIST ="getShopTypeMainList";//获取一级菜单列表
    public final static String GETSHOPTYPESUBLIST ="getShopTypeSubList";//获取二级菜单列表
    public final static String GETRLFACE ="getRLFace";//查询人脸
    public final static String ADDRLFACE ="addRLFace";//新增人脸及数据
    public final static String DELETEFACE ="deleteFace";//删除人脸及数据
    public final static String DORLDISCERN ="doRLDiscern";//人脸体检
    public final static String PAYRLDISCERN ="payRLDiscern";//支付人脸体检
    public final static String GETPAYRLDISCERNLIST ="getPayRLDiscernList";//全部体检列表
    public final static String GETXLDIARYPAPER ="getXLDiaryPaper";//获取科学饲养相关的论文或文章
    public final static String GETHELPTYPELIST ="getHelpTypeList";//获取助手列表
    public final static String GETHELPINFO ="getHelpInfo";//获取助手详细数据

    //借用超龄
    public final static String GETCHANGEAGECOUNT ="getChangeAgeCount";//获取鸟类信息
    public final static String DOCHANGEAGE ="doChangeAge";//提交鸟类借用报名信息
    public final static String PAYCHANGEAGE ="payChangeAge";//支付报名信息
    /**
     * The constant name is spelled GETPAYCHANGEAGECOUONT while its value reads
     * getPayChangeAgeCount, so code refers to it by the name exactly as written here.
     */
    public final static String GETPAYCHANGEAGECOUONT ="getPayChangeAgeCount";//剩余名额
    public final static String GETPAYCHANGEAGELIST ="getPayChangeAgeList";//支付信息列表

    //鸟类信息接口(雄鸟、雌鸟、雏鸟)
    public final static String XLUSERJISI ="xlUserJisi";//寄养鸟的信息
    /**
     * Its note matches the note on XLUSERMSGLIST further down, yet the two values differ, so
     * choose between them by value, not by note.
     */
    public final static String XLUSERLIST="xlUserList";//鸟类信息列表
    public final static String XLUSERADD="xlUserAdd";//鸟类信息添加
    public final static String XLUSERUPDATE="xlUserUpdate";//鸟类信息修改
    public final static String XLUSERDELETE="xlUserDelete";//鸟类信息删除

    //鸟类喜好接口("XX_GuxiangID", "XX_Name", "XX_UserID";)
    public final static String XLGUXIANGLIST="XLGuxiangList";//鸟类喜好列表
    /**
     * From this group on, several values start with upper-case XL, while others in the file start
     * with lower-case xl. Java string equality is case-sensitive, so keep each value's case
     * exactly as it stands.
     */
    public final static String XLGUXIANGADD="XLGuxiangAdd";//鸟类喜好添加
    public final static String XLGUXIANGUPDATE="XLGuxiangUpdate";//鸟类喜好修改
    public final static String XLGUXIANGDELETE="XLGuxiangDelete";//鸟类喜好删除

    //鸟类决定接口("XX_JueDingID", "XX_Time", "XX_Name", "XX_UserID";)
    public final static String XLJIASHULIST="XLJiashuList";//鸟类决定列表
    public final static String XLJIASHUADD="XLJiashuAdd";//鸟类决定添加
    public final static String XLJIASHUUPDATE="XLJiashuUpdate";//鸟类决定修改
    public final static String XLJIASHUDELETE="XLJiashuDelete";//鸟类决定删除

    //鸟类订桩接口("XX_DingzhuID", "XX_Name", "XX_ZhuShu", "XX_UserID";)
    public final static String XLDINGZHULIST="XLDingzhuList";//订桩列表
    public final static String XLDINGZHUADD="XLDingzhuAdd";//订桩添加
    public final static String XLDINGZHUUPDATE="XLDingzhuUpdate";//订桩修改
    public final static String XLDINGZHUDELETE="XLDingzhuDelete";//订桩删除

    //鸟类养育接口("XX_YangyuID", "XX_YangyuName", "XX_YangyuSex", "XX_YangyuZhuShu", "XX_UserID";)
    public final static String XLYANGYULIST="XLYangyuList";//鸟类养育列表
    public final static String XLYANGYUADD="XLYangyuAdd";//鸟类养育添加
    public final static String XLYANGYUUPDATE="XLYangyuUpdate";//鸟类养育修改
    public final static String XLYANGYUDELETE="XLYangyuDelete";//鸟类养育删除

    //鸟类信息列表接口("XX_MsgID", "XX_Time", "XX_Content", "XX_Title", "XX_UserID";)
    public final static String XLUSERMSGLIST="xlUserMsgList";//鸟类信息列表
    public final static String XLUSERMSGADD="xlUserMsgAdd";//鸟类信息列表添加
    public final static String XLUSERMSGUPDATE="xlUserMsgUpdate";//鸟类信息列表修改
    public final static String XLUSERMSGDELETE="xlUserMsgDelete";//鸟类信息列表删除

    //鸟类获奖接口("xlUserGiftList、xlUserGiftAdd、XLUserGiftDelete")
    public final static String XLUSERGIFTLIST="xlUserGiftList";//鸟类获奖列表
    /**
     * In this group the delete value starts with XLUser while the list and add values start with
     * xlUser, so the three differ in case as well as in their last word.
     */
    public final static String XLUSERGIFTADD="xlUserGiftAdd";//鸟类获奖添加
    public final static String XLUSERGIFTDELETE="XLUserGiftDelete";//鸟类获奖删除

    //物品价格区间
    public final static String GETPRICERANGE="getPriceRange";//--价格区间列表
    //省市区
    public final static String GETPROVINCELIST="getProvinceList";//--获取省份列表
    /**
     * The GETYX constants just below repeat the notes of these region constants, but their values
     * contain an extra YX part. The two sets are separate values, not aliases of one another.
     */
    public final static String GETCITYLIST="getCityList";//--根据省份ID获取城市列表
    public final static String GETAREALIST="getAreaList";//--根据城市ID获取县区列表
    public final static String GETYXPROVINCELIST="getYXProvinceList";//--获取省份列表
    public final static String GETYXCITYLIST="getYXCityList";//--根据省份ID获取城市列表
    public final static String GETYXAREALIST="getYXAreaList";//--根据城市ID获取县区列表
    //用户登录注册
    public final static String USERLOGIN="userlogin";
    /**
     * USERLOGIN's value, on the line above, is all lower case (userlogin), unlike the camel-case
     * values around it, so copy it exactly.
     */
    public final static String USERREGISTER="userRegister";//用户注册
    public final static String GETSMSCODEBYPHONE="getSMSCodeByPhone";//验证码接口
    public final static String REGISTERSMSCODE="registerSMSCode";//用户注册验证码
    public final static String GETUSERINFO="getUserInfo";
    public final static String USERUPDATE="userUpdate";//更改用户信息密码
    //关注信息
    public final static String ADDUSERXQ="addUserXQ";//添加关注信息
    /**
     * DELETEUSERXQ and DELETEUSERXQBYSUBID share one note but hold different values.
     */
    public final static String GETUSERBYAREAXQ="getUserByAreaXQ";//获取同地区用户
    public final static String GETUSERXQ="getUserXQ";//获取当前用户关注信息
    public final static String DELETEUSERXQ="deleteUserXQ";//删除当前用户关注信息
    public final static String DELETEUSERXQBYSUBID="deleteUserXQBySubId";//删除当前用户关注信息
    //劳保用品
    public final static String INDEXGIFTLISTBYUSER = "indexGiftListByUser";//首页列表
    /**
     * Several values here end in 2, as do USERUPDATEPWD2, USERWITHDRAWAL2 and ORDERSUCCESS2. The
     * digit is part of the string and must be kept.
     */
    public final static String GIFTADD2 = "giftAdd2";
    public final static String GIFTEDIT = "giftEdit";
    public final static String GIFTSEND = "giftSend";
    public final static String GIFTSENDPAY = "giftSendPay";
    public final static String SENDGIFT = "sendGift";
    public final static String SENDGIFTDELETE = "sendGiftDelete";  //删除发布
    public final static String RECEIVEGIFTDELETE = "receiveGiftDelete"; //删除收获
    public final static String RECEIVEGIFT = "receiveGift"; //礼物收到

    public final static String GETGIFTTYPELIST = "getGiftTypeList"; //礼物类型
    public final static String GETGIFTLIST = "getGiftList";  //礼物集合
    public final static String GETBGTYPELIST = "getBgTypeList"; //获取背景类型信息
    public final static String GETBGLIST = "getBgList";  //获取背景集合
    public final static String USERGIFTDELETE = "userGiftDelete";  //删除礼物（不解锁，只是不显示了）
    public final static String SAVEOLDAGE = "saveOldAge";  //保存选择的鸟龄


    public final static String USEROPENID= "userOpenid";
    public final static String DELETEOPENID= "deleteOpenid";
    public final static String GETUSEROPENID= "getUserOpenid";

    public final static String USERUPDATEPWD2= "userUpdatePwd2";//修改密码
    public final static String SETREGISTERID= "setRegisterId";

    //鸟识别系统
    public final static String GETUSERVIP= "getRLUserInfo";//获取用户信息
    /**
     * GETUSERVIP, on the line above, holds getRLUserInfo, so its name does not echo its value the
     * way most constants here do. Search by value when tracing where that string is used.
     */
    public final static String DORLCOMPARE= "doRLCompare";//鸟类比较
    public final static String PAYRLCOMPARE= "payRLCompare";//支付鸟类比较
    public final static String UPDATERLUSERINFO= "updateRLUserInfo";//修改鸟识别用户信息

    /**
     * Sits outside the grouped blocks but has the same form as the others: a bare name, not a path
     * or an address.
     */
    public final static String UPLOADFILE= "uploadFile";//上传图片

    //交易系统
    public final static String USERTIXIANLIST= "userTixianList";//提现列表
    /**
     * The trading constants run to the end of the class. No list or switch in this class
     * enumerates the constants, so adding an operation only means adding a new field here.
     */
    public final static String USERTUILIST= "userTuiList";//退款列表
    public final static String USERRULIST= "userRuList";//收入列表
    public final static String USERBALANCE= "userBalance";//用户余额
    public final static String USERCHANGEPHONE= "userChangePhone";//修改绑定手机号
    public final static String USERWITHDRAWAL2= "userWithdrawal2";//提现
    public final static String ORDERSUCCESS2= "orderSuccess2";
    public final static String RECHARGEPAY= "rechargePay";
    public final static String USERCANCEL= "userCancel";//取消支付
    public final static String USERBUY= "userBuy";//兑换
    public final static String USERBUYBACK= "userBuyBack";//退货
    public final static String BUYBACKLIST= "buyBackList";//退货列表
    public final static String USERFREEZE= "userFreeze";//查看下单物品是否冻结
    public final static String FREEZEMYSELFLIST= "freezeMyselfList";//我的冻结交易列表
    public final static String FREEZEOTHERSLIST= "freezeOthersList";//对方的冻结状态交易 （即我希望交易但是还未付款的交易列表）
    public final static String FREEZEDBYOTHERSLIST= "freezedByOthersList";//别人想和我交易的列表
    public final static String COSTLIST= "costList";//消耗记录
    public final static String USERUPDATETOU= "userUpdateTou";//修改头像
    public final static String USERUPDATEFINDPWD= "userUpdateFindPwd";//找回密码
    public final static String ADDUSERFROM= "addUserFrom";//提交跳转信息
    public final static String GETUSERFROM= "getUserFrom";//查询是否有跳转信息
    public final static String CHECKISREGISTER= "checkIsRegister";//查询手机号是否注册
}
