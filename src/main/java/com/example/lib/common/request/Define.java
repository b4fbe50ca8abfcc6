/*
 * Holds shared constants: string keys for Intent extras, string or int values stored under some of
 * those keys, and int request codes for permission and activity results. The class has only static
 * final fields and no methods, so it is used only by reference from other screens. A sender and a
 * receiver agree on an extra only by naming the same constant here. Because of that, changing a
 * string value breaks any pairing whose two sides do not both read it from here, such as stored
 * data or web pages.
 */
package com.example.lib.common.request;

public class Define {
    /**
     * Key whose int value is expected to be one of the three constants below (0, 1 or 2).
     */
    public static final String INTENT_TIXIAN_TYPE = "tixiantype";
    public static final int INTENT_TIXIAN_TYPE_VIP = 0;
    public static final int INTENT_TIXIAN_TYPE_HHR = 1;
    public static final int INTENT_TIXIAN_TYPE_QYHHR = 2;


    /**
     * Plain extra keys; each screen that puts or reads these extras must use the constant rather
     * than a copy of the string.
     */
    public static final String INTENT_MEMBER_ID = "memberId";
    public static final String INTENT_LOGIN_NUMBER = "loginNumber";
    public static final String INTENT_LOGIN_TYPE = "loginType";
    public static final String INTENT_MEMBER_INFO = "memberInfo";

    public static final String INTENT_STORE_NAME = "storeName";

    //验证码请求
    public static final String INTENT_USER_PHONE = "userphone";
    public static final String INTENT_USER_ID = "userid";
    /**
     * Key whose value INTENT_USER_FINDPASS_TYPE_RESET, the next constant, is stored as a value
     * under it, not as a key.
     */
    public static final String INTENT_USER_FINDPASS_TYPE = "userfindtype";
    public static final String INTENT_USER_FINDPASS_TYPE_RESET = "resetpass";
    public static final String INTENT_USER_OBJECT_INFO = "userinfo";

    //店铺
    public static final String INTENT_STORE_ID = "storeid";
    public static final String INTENT_STORE_OWN = "isstoreownmng";
    /**
     * Key paired with the two value strings below, which are stored under it rather than used as
     * keys.
     */
    public static final String INTENT_STORE_HAIBAO_TYPE = "storehaibaotype";
    public static final String INTENT_STORE_HAIBAO_TYPE_DIANPU = "storehaibaotypedianpu";
    public static final String INTENT_STORE_HAIBAO_TYPE_QYHHR = "storehaibaotypeqyhhr";
    public static final String INTENT_STORE_FROM_KEFU = "isFromKefu";
    public static final String INTENT_IS_FROM_STORE = "isfromstore";

    /**
     * Holds the same string as INTENT_NEWS_NEWS_TYPE further down, so both constants address the
     * same entry in one extras bundle.
     */
    public static final String NEWS_LIST_TYPE = "newsType";


    public static final String INTENT_SUBSCRIPTION_ID = "subscriptionId";

    //收货地址添加
    public static final String INTENT_JIDI_ID = "jidiid";
    public static final String INTENT_SHDZ_DZ = "shdizhi";
    public static final String INTENT_SHDZ_DZ_ID = "dizhiid";
    public static final String INTENT_SHDZ_IS_RETURN = "shdizhiNeedReturn";

    public static final String INTENT_GOOD_ID = "goodid";
    public static final String INTENT_GOOD_INFO = "gooditem";

    //index
    public static final String INTENT_INTEGER_VALUE = "intentint";

    //图片选择
    public static final String INTENT_PICTURE_COUNT = "pictureCount";
    public static final String INTENT_PICTURE_LIST = "selectedPicture";

    //搜索
    public static final String INTENT_SEARCH_FROM = "searchfrom";
    public static final String INTENT_SEARCH_FROM_SEARCH= "searchfromsearch";
    public static final String INTENT_SEARCH_FROM_LIST = "searchfromlist";
    public static final String INTENT_SEARCH_FROM_ACTI = "searchfromacti";
    public static final String INTENT_SEARCH_FROM_GUANGGAO = "searchfromguanggao";
    public static final String INTENT_SEARCH_FROM_DISCOVERY = "searchFromDiscovery";
    public static final String INTENT_SEARCH_KEY = "searchkey";
    public static final String INTENT_SEARCH_BRAND = "searchBrand";

    //搜索 搜索参数
    public static final String INTENT_GOOD_PARAM = "goodParam";

    /**
     * Key whose value is INTENT_SEARCH_FOR_GOOD or INTENT_SEARCH_FOR_STORE.
     */
    public static final String INTENT_SEARCH_FOR = "searchfor";
    public static final String INTENT_SEARCH_FOR_GOOD = "searchgood";
    public static final String INTENT_SEARCH_FOR_STORE = "searchstore";

    //分类
    public static final String INTENT_CATEGORY_CATID = "categorycatid";
    public static final String INTENT_CATEGORY_ATTRVALUES = "categoryattrvalue";
    public static final String INTENT_CATEGORY_GUIGE = "categoryguige";
    public static final String INTENT_THIRD_CATEGORY = "thirdcategory";
    public static final String INTENT_SECOND_CATEGORY = "secondcategory";


    //崩溃
    public static final String INTENT_CRASH_LOG = "crashexception";

    //确认订单
    public static final String INTENT_CART_TO_CONFIRM_PARAM = "toconfirmcartinfo";
    public static final String INTENT_CART_TO_CONFIRM_INVALID_PARAM = "toconfirmcartinvalidinfo";
    public static final String INTENT_CART_TO_CONFIRM_FROM = "toconfirmcartfrom";

    //拼团
    public static final String INTENT_PT_ID = "pintuanId";
    public static final String INTENT_PT_TEAM_ID = "pintuanTeamId";
    public static final String INTENT_PT_GOOD_COUNT = "pintuanGoodCount";
    public static final String INTENT_PT_INFO = "pintuanInfo";
    public static final String INTENT_PT_GOOD_INFO = "pintuanGoodInfo";

    //支付结果开始
    public static final String  INTENT_ORDER_DDBH = "orderddbh";
    public static final String INTENT_ORDER_DDJE = "orderddjine";

    // 用于标识是用来干嘛的支付，比如余额充值，普通商品支付等
    public static final String PAY_EXTRA_TYPE_RECHARGE = "recharge";

    //订单详情或列表
    public static final String INTENT_ORDER_INFO = "orderinfo";
    public static final String INTENT_ORDER_WLFS = "orderddwlfs";
    public static final String INTENT_ORDER_ZFFS= "orderddzffs";
    public static final String INTENT_ORDER_ID = "orderid";
    public static final String INTENT_ORDER_STATE = "orderstate";

    //订单红包
    public static final String INTENT_ORDER_QUAN_INFO = "orderQuanInfo";
    public static final String INTENT_ORDER_QUAN_JINE = "orderQuanJine";
    public static final String INTENT_ORDER_QUAN_LIST = "orderQuanList";

    //支付结果 开始时间
    public static final String INTENT_ORDER_TIME = "orderaddtime";

    //微信回调
    public static final String INTENT_CURTIME_LONG_STRING = "curtimestring"; //时间戳通过广播传过去

    //资讯分类
    public static final String NEWS_COMMENT_TYPE_NOMAL = "1";
    public static final String NEWS_COMMENT_TYPE_CUSTOM = "2";
    public static final String NEWS_COMMENT_TYPE_HEADLINE = "3";
    //资讯赞
    public static final String NEWS_SUPPORT_TYPE_NOMAL = "1";
    public static final String NEWS_SUPPORT_TYPE_CUSTOM = "2";
    public static final String NEWS_SUPPORT_TYPE_COMMENT = "3";
    public static final String NEWS_SUPPORT_TYPE_HEADLINE = "4";

    //资讯收藏 对应上面的赞 这里只用于收藏时记录,防止同一资讯不同收藏但id重复
    public static final String NEWS_FAV_TYPE_NOMAL = "1";
    public static final String NEWS_FAV_TYPE_CUSTOM = "2";
    public static final String NEWS_FAV_TYPE_HEADLINE = "3";

    //头条广告
    public static final int ADV_INSERT_SPLIT = 5;

    //视频上传类型
    public static final String UPLOAD_VIDEO_TYPE_NEWS = "USER_SEND_NEWS_VIDEO"; //用户上传资讯视频

    //资讯相关
    public static final String INTENT_WEB_DEST = "webdest";
    public static final String INTENT_WEB_HREF = "webhref";
    public static final String INTENT_WEB_TITLE = "webtitle";
    public static final String INTENT_WEB_DATA = "webdata";
    public static final String INTENT_WEB_ONLY = "webOnlyH5";
    public static final String INTENT_WEB_TYPE = "webType";
    public static final String INTENT_WEB_TYPE_SPC = "webTypeSpc";
    public static final String INTENT_SHARE_URL = "shareUrl";
    public static final String INTENT_SHARE_TITLE = "shareTitle";
    public static final String INTENT_SHARE_DESC = "shareDesc";
    public static final String INTENT_SHARE_THUMB = "shareThumb";

    public static final String INTENT_NEWS_INFO = "newsInfo";
    public static final String INTENT_NEWS_COMMENT_INFO = "commentinfo";
    /**
     * Keys for news detail and comment screens. INTENT_NEWS_NEWS_TYPE equals NEWS_LIST_TYPE, so a
     * bundle can hold only one value under that string.
     */
    public static final String INTENT_NEWS_NEWSID = "artid";
    public static final String INTENT_NEWS_CATID = "catid";
    public static final String INTENT_NEWS_MODELID = "modelid";
    public static final String INTENT_NEWS_TITLE = "newsTitle"; //资讯大图展示时，带过去的图集标题列表
    public static final String INTENT_NEWS_START_AD_INFO = "startAdInfo"; //启动广告信息
    public static final String INTENT_NEWS_ART_STATUS = "artstatus";
    public static final String INTENT_NEWS_COMMENT_ID = "commentid";  //编辑修改评论时对应的评论ID
    public static final String INTENT_NEWS_COMMENT_EDIT = "commentEditState";    //是否编辑修改评论   值true/false
    public static final String INTENT_NEWS_FROM_SUBSCRIPTION_SELF = "newsFromSubscriptionSelf";
    public static final String INTENT_NEWS_NEWS_MEMBERID = "newsmemberid";
    public static final String INTENT_NEWS_NEWS_MEMBERNAME = "newsmemberName";
    public static final String INTENT_NEWS_NEWS_TYPE = "newsType";   //判断咨询是那个分类的
    public static final String INTENT_NEWS_FROM_SUBSCRIPTION = "newsFromSubscription";
    public static final String INTENT_NEWS_NEWS_FOCUS_STATUS = "isfocused";
    public static final String INTENT_NEWS_POSID = "posid";


    /*************图片编辑相关*******************/

    public static final String INTENT_NEWS_INTENT_CURRENT_IMAGE_POSITION = "curImagePosition"; //当前图片位置
    public static final String INTENT_NEWS_INTENT_ALL_IMAGE_LIST = "allImageList"; //所有图片列表
    public static final String INTENT_NEWS_INTENT_EDIT_IMAGE_PATH = "editImagePath"; //要编辑的图片路径
    public static final String INTENT_NEWS_INTENT_TYPE_EDIT = "typeEdit"; //跳转到图片编辑页面类型
    public static final String INTENT_NEWS_INTENT_VIDEO_PATH = "editedVideoPath"; //编辑完的视频的路径
    public static final String INTENT_NEWS_INTENT_VIDEO_THUMB = "editedVideoThumb"; //编辑完的视频的封面图片
    public static final String INTENT_NEWS_INTENT_VIDEO_INFO = "editedVideoInfo"; //编辑完的视频附带信息
    public static final String INTENT_NEWS_INTENT_VIDEO_DELETE_ABLE = "editedVideoCanDelete";
    /**
     * Its string is "indexPosition" even though the constant is named as a type key, so readers
     * must use this constant and not the string its name suggests.
     */
    public static final String INTENT_NEWS_INTENT_TYPE = "indexPosition"; //当前图片位置 用于编辑视频返回选择视频页面
    /***********************************/

    //注册提示类型
    public static final int REGIST_TIP_SERVICE = 1;
    public static final int REGIST_TIP_PRIVACY = 2;

    /**
     * 分享动态id 1品牌街/品牌推介/品牌专卖店 2厂源对接分享id 3大爆单分享id 4搬瓷器id 5砖霸捡的id
     */
    public static final String SHARE_REQUEST_ID_PPJ = "1"; //品牌街
    public static final String SHARE_REQUEST_ID_CYDZ = "2"; //厂源对接
    public static final String SHARE_REQUEST_ID_DBD = "3"; //大爆单
    public static final String SHARE_REQUEST_ID_BSQ= "4"; //搬瓷器
    public static final String SHARE_REQUEST_ID_ZBJD = "5"; //砖霸捡的

    /***************************************************/

    public static final String NEWS_LOAD_FOOTER_NULL = "";
    public static final String NEWS_LOAD_FOOTER_LOADING = "正在加载...";

    //The maximum number of rotation
    public static final int MAX_REPLAY_ROTE = 50;

    /**
     * Permission request codes 2000 to 2004. Each must stay distinct, because the result callback
     * matches on the code alone to tell which request answered.
     */
    public static final int PERMISSION_STORAGE_REQUESTCODE = 2000;
    public static final int PERMISSION_CAMERA_REQUESTCODE = 2001;
    public static final int PERMISSION_SETTING_REQUESTCODE = 2002;
    public static final int PERMISSION_READ_PHONE_STATE = 2003;
    public static final int PERMISSION_RECORD_AUDIO = 2004;

    /**
     * Activity request codes 1014 to 1017 lie outside the permission range 2000 to 2004. This
     * keeps a result code from being mistaken for a permission code when one screen handles both.
     * The KITKAT variant lets the picture result be handled separately from
     * TO_PICTURE_IT_REQUESTCODE.
     */
    public static final int TO_PICTURE_IT_REQUESTCODE = 1014;
    public static final int TO_CAMERA_IT_REQUESTCODE = 1015;
    public static final int TO_CUT_IT_REQUESTCODE = 1016;
    public static final int TO_PICTURE_IT_REQUESTCODE_KITKAT = 1017;

}
