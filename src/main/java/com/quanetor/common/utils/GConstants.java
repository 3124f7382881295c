package com.quanetor.common.utils;

/**
 * Server paths and analytics event ids.
 * <p>
 * A base URL ({@link Global#getCommonUrl(int)}) ends with "/" and the CGI_* paths are appended to
 * it as they are, so they carry no leading "/". With the development environment
 * ({@link Global#APP_DEV}) both the event and the pay host are {@link #CGI_DEV}, the server
 * stand-in on this machine: {@code Global.getApiUrl()} is then http://localhost:8380/fozhu/api.
 */
public class GConstants {

    /**
     * Base URL of the development environment: the server stand-in (stubs/server) on port 8380.
     * EnvironmentActivity lets a tester type another one.
     */
    public static String CGI_DEV = "http://localhost:8380/";

    /** The protobuf API: every AppRequest is posted here (event host). */
    public static final String CGI_API = "fozhu/api";

    // H5 pages of the event host
    public static final String CGI_SHARE = "share/index";
    public static final String CGI_HELP = "help/index";
    /** 帮助与反馈 */
    public static final String CGI_HELP_FEEDBACK = "help/feedback";
    /** 联系客服 */
    public static final String CGI_FEEDBACK = "help/contact";
    /** 购买服务协议 */
    public static final String CGI_AGREEMENT = "help/agreement";
    /** 我的商店 */
    public static final String CGI_SHOP = "shop/index";

    // pages and JSON calls of the pay host
    public static final String CGI_BUYFOZHU = "shop/buyFozhu";
    public static final String CGI_GONGDEZHU = "shop/gongdezhu";
    public static final String CGI_GONGFENG = "shop/gongfeng";
    /** 佛事活动 form page; a format template that takes the foshi id (int). */
    public static final String CGI_FoshiAdition = "foshi/addition?foshiId=%d";
    /** Creates a Foshi order (JSON POST). */
    public static final String CGI_GEN_ORDER = "order/genOrder";
    /** 添加商品到购物车 (JSON POST) */
    public static final String CGI_addCommodity2ShoppingCart = "cart/addCommodity";
    /** 购物车 */
    public static final String CGI_commodityShoppingCart = "cart/index";
    public static final String CGI_commodityShoppingCartaddition = "cart/addition";
    /** 获取购物车总数 */
    public static final String CGI_getShoppingCartSum = "cart/sum";

    /**
     * Ids of the analytics events (MobclickAgent.onEvent).
     */
    public static class Event {
        public static final String E_About = "About";
        public static final String E_Add_chanzai_beads = "Add_chanzai_beads";
        public static final String E_Adjust_Font_Formats = "Adjust_Font_Formats";
        public static final String E_Change_Password = "Change_Password";
        public static final String E_Chant = "Chant";
        public static final String E_Counting = "Counting";
        public static final String E_Dedication_Verses = "Dedication_Verses";
        public static final String E_Details = "Details";
        public static final String E_Enter_Calendar = "Enter_Calendar";
        public static final String E_Enter_Tuijian_all = "Enter_Tuijian_all";
        public static final String E_Fanyin = "Fanyin";
        public static final String E_Goal = "Goal";
        public static final String E_Listen_Sanskrit_Sound = "Listen_Sanskrit_Sound";
        public static final String E_Mine = "Mine";
        public static final String E_My_Account = "My_Account";
        public static final String E_Remove_Sutra = "Remove_Sutra";
        public static final String E_Sanskrit_Sound = "Sanskrit_Sound";
        public static final String E_Sanskrit_Sound_Classification = "Sanskrit_Sound_Classification";
        public static final String E_Search = "Search";
        public static final String E_Set_Reminders = "Set_Reminders";
        public static final String E_Siyuan = "Siyuan";
        public static final String E_Temple = "Temple";
    }
}
