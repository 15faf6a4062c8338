/*
 * Holds shared app constants as interface fields, which are implicitly public, static and final.
 * They cover int codes, image-loading options, order states, prompt strings and a long list of
 * string names used as keys. They also include server result codes, where NORMAL_DATA (12000) is
 * the success code and the codes in the 14xxx and 15xxx ranges mark failures.
 */
package com.renvedor.mobile.utils;

import com.renvedor.mobile.R;

public interface Key {
    /**
     * Distinct int codes: no two in this first group share a value.
     */
    int CALL_BACK = 1532;
    //城市选择
    int CITY_BACK = 1715;
    //留言
    int MESS_BACK = 1718;
    int FINISH_KEY = 100100;
    //无圆角
    int NO_ROUND_ANGLE = 0;
    int OVERALL_IMAGE_WANE = 6;
    /**
     * Resource ids taken from R, here a drawable and below two mipmap icons. These values come
     * from the generated R class rather than fixed numbers.
     */
    int SQUARE_LOADING_IMAGE = R.drawable.loading;
    String SPFILENAME = "renvedor";

    //订单状态
    int ORDER_STATE_NEW = 0;
    /**
     * Together with ORDER_STATE_NEW above, order states run 0 through 11 in steps of one, so each
     * int state maps to exactly one of these names.
     */
    int ORDER_STATE_SELECTED = 1;
    int ORDER_STATE_PREDICTION = 2;
    int ORDER_STATE_CHECKED = 3;
    int ORDER_STATE_PAYED = 4;
    int ORDER_STATE_CANCEL = 5;
    int ORDER_STATE_REFUND = 6;
    int ORDER_STATE_EARNEST = 7;
    int ORDER_STATE_MEASURE = 8;
    int ORDER_STATE_SERVICE = 9;
    int ORDER_STATE_COMPLETE = 10;
    int ORDER_STATE_F2BCOMPLETE = 11;
    //米/公里
    String Kilometer = "公里";
    /**
     * Kilometer and Meter hold the Chinese unit words as display text, not numeric factors.
     */
    String Meter = "米";

    int share_icon = R.mipmap.share_1;
    int care_icon = R.mipmap.follow_web;

    //服务器返回代码对应常量
    //成功
    int NORMAL_DATA = 12000;
    //失败
    int CODE_FAILS = 14010;
    //短信发送失败
    int CODE_SMS_ERROR = 14011;
    //用户被冻结
    int CODE_USER_FREEZE = 14012;
    //没有传递相关参数
    int CODE_LOSE_PARAMETER = 14030;
    //没有数据，数据丢失
    int CODE_NO_RESOURCES = 14040;
    //保存失败
    int CODE_SAVE_ERROR = 14050;
    //第三方平台出错
    int CODE_THIRD_PARTY_EXCEPTION = 15040;
    //调用第三方平台信息错误
    int CODE_THIRD_PARTY_ERROR = 15041;
    //操作不支持
    int CODE_NOT_SUPPORTED = 14150;
    //操作报错
    int CODE_APPROVE_ERROR = 15000;
    //未实现的操作
    int CODE_UNREALIZED = 15010;
    // openid无效
    int CODE_INVALID_OPENID = 14220;
    // 短信验证码错误
    int CODE_MESG_CODE_ERROR = 14222;
    // 图形验证码错误
    int CODE_IMAGE_CODE_ERROR = 14221;
    // 登录超时
    int CODE_LOGIN_TIMEOUT = 14223;
    // 验证过多
    int CODE_TOO_MUCH_VALIDATION = 14224;
    // 无法访问
    int CODE_NO_VISIT = 14230;

    //提示文本
    String no_more = "我是有底线哒~";
    /**
     * Prompt strings for loading, failure, tap-the-image-to-refresh and no-network messages;
     * no_more above is the end-of-list text.
     */
    String loading = "加载中...";
    String load_failure = "加载失败";
    String link_hint = "请点击图片刷新";
    String no_network = "网络竟然崩溃了";

    /**
     * Name strings whose values equal their field names, so code can refer to a key by constant
     * instead of a literal. The few exceptions are noted where the name and value differ.
     */
    String packages = "packages";
    String name = "name";
    String icon = "icon";
    String logo = "logo";
    String image = "image";
    String label = "label";
    String label_price = "label_price";
    String style = "style";
    String txt = "txt";
    String attr = "attr";
    String type = "type";
    String price = "price";
    String sale_num = "sale_num";
    String url = "url";
    String goods_attr = "goods_attr";
    String goods_name = "goods_name";
    String skus = "skus";
    String spec = "spec" ;
    String perimeter = "perimeter";
    String background = "background";
    String sex = "sex";
    String avatar = "avatar";
    String width = "width";
    String height = "height";
    String token = "token";
    /**
     * detaild_iagram holds "detaild_iagrams", with a trailing s the field name lacks.
     */
    String detaild_iagram = "detaild_iagrams";
    String color = "color";
    String mark_price = "mark_price";
    String img = "img";
    String captcha = "captcha";
    String cateIds = "cateIds";
    String skuId = "skuId";
    String page = "page";
    /**
     * per_page holds "per-page" with a hyphen, which a Java name cannot contain.
     */
    String per_page = "per-page";
    String wokonw_service = "wokonw_service";
    String identifier = "identifier";
    String suk_hint = "suk_hint";
    String cateName = "cateName";
    String cityId = "cityId";
    String cateId = "cateId";
    String accessToken = "accessToken";
    String aid = "aid";
    String storeId = "storeId";
    String answer = "answer";
    String content = "content";
    String uid = "uid";
    String finish = "finish";
    //网络请求相关参数
    String pinYin = "pinYin";
    String attribute = "attribute";
    String wallHeight = "wallHeight";
    String goodsId = "goodsId";
    String openId = "openId";
    String city = "city";
    String key = "key";
    String value = "value";
    String unit = "unit";
    String area = "area";
    String area_id = "area_id";
    String phase = "phase";
    String textColor = "textColor";
    String layout_xml = "layout_xml";
    String layout = "layout";
    String text = "text";
    String credential = "credential";
    String source = "source";
    String click = "click";
    String usage = "usage";
    String topArea = "topArea";
    String spec_id = "spec_id";
    /**
     * environmental_science holds a domain-like string rather than its own name.
     */
    String environmental_science = "EnvironmentalScience.com";
    String jingle = "jingle";
    /**
     * http holds the scheme prefix with its colon, not the bare word.
     */
    String http = "http:";
    String oneLogin = "oneLogin";
    String brandId = "brandId";
    String brand_details = "brand_details";
    String totalPrice = "totalPrice";
    String is_total_collection_buy = "is_total_collection_buy";
    String id = "id";
    String favoriteId = "favoriteId";
    String isFavorite = "isFavorite";
    String konwId = "konwId";
    String bookingId = "bookingId";
    String auth_type = "auth_type";
    String scope = "scope";
    String msgId = "msgId";
    String province = "province";
    String code = "code";
    String data = "data";
    String addr = "addr";
    String phone = "phone";
    String platform = "platform";
    String read = "read";
    String dialog_type = "dialog_type";
    String category = "category";
    String tab = "tab";
    String index = "index";
    String image_click = "image_click";
    String title = "title";
    String gc_id = "gc_id";
    String houseId = "houseId";
    String objectId = "objectId";
    String position = "position";
    String username = "username";

}
