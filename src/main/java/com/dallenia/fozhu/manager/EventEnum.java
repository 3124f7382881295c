/*
 * Holds integer event codes, most of them written as offsets from EVENT_BASE (3000), that identify
 * events by number. The numbers carry no order or grouping in the shown code, so what matters is
 * that each value stays distinct from the others. For example, EVENT_CLEAR_PLAY = 3000 + 48 =
 * 3048.
 */
package com.dallenia.fozhu.manager;

public class EventEnum {

    //event基准标号
    public static final int EVENT_BASE=3000;
    /**
     * The literal 3001 equals EVENT_BASE + 1, so this code fits into the same numbering as the
     * offset-based ones below it.
     */
    public static final int EVENT_ONENABLENITFY = 3001;//获取notify权限标示

    /**
     * btl Notify过程中的连接状态相关事件
     */
    public static final int EVENT_NOTIFY = EVENT_BASE + 2;
    /**
     * EVENT_NOTIFY through EVENT_CBLUETOOTH_GATT_UPDATE take 3002 to 3004. Offsets +5 and +6 are
     * not assigned in this class, so 3005 and 3006 are free.
     */
    public static final int EVENT_CONNECTION_STATE_UPDATE = EVENT_BASE + 3;
    public static final int EVENT_CBLUETOOTH_GATT_UPDATE = EVENT_BASE + 4;
    public static final int EVENT_LIKE_PUSH = EVENT_BASE + 7; //推送点赞通知
    public static final int EVENT_SYSTEM_PUSH = EVENT_BASE + 8; //推送系统通知
    /**
     * This jumps from +8 to +13, leaving 3009 to 3012 unassigned here. A new code placed in a gap
     * must not collide with an existing value.
     */
    public static final int EVENT_RONG_STATUS_CHANGE = EVENT_BASE + 13; // 融云链接状态变化
    public static final int EVENT_GET_SIMPLE_USER_BATCH = EVENT_BASE + 14; // 批量获取用户简要信息
    public static final int EVENT_RECEIVE_PRIVATE_MSG = EVENT_BASE + 15;
    public static final int EVENT_GET_AD_LIST_SUCC = EVENT_BASE + 16; // 获取活动成功
    public static final int EVENT_COUPON_PUSH = EVENT_BASE + 17; // 推送 coupon 有效期变化
    public static final int EVENT_IS_HIDE_SOFTINPUT = EVENT_BASE + 18; // 是否隐藏软键盘

    /**
     * Two codes here lack the EVENT_ prefix but share the same numbering: LOAD_CONTACTS_SUCCESS is
     * 3019 and QURE_CONTACTS_SUCCESS is 3020.
     */
    public static final int LOAD_CONTACTS_SUCCESS=EVENT_BASE+19;//加载全部user成功
    public static final int QURE_CONTACTS_SUCCESS=EVENT_BASE+20;//查询user成功

    /**
     * From +19 onward the offsets are contiguous up to +48, with one code per step.
     */
    public static final int EVENT_CHANGE_WORK = EVENT_BASE + 21; //切换工作事件
    public static final int EVENT_SHU = EVENT_BASE + 22;//数字事件
    public static final int EVENT_BLE_CONNECT_SUCCESS=EVENT_BASE+23;//ble连接成功eventbus
    public static final int EVENT_BLE_CONNECT_FAIL=EVENT_BASE+24;//ble连接失败eventbus
    public static final int EVENT_BLE_CONNECT_START=EVENT_BASE+25;//ble开始连接eventbus
    public static final int EVENT_BLE_COMMAND_TIMEOUT=EVENT_BASE+26;//eventbus指令超时
    public static final int EVENT_BLE_COMMAND_SUCCESS=EVENT_BASE+27;//eventbus指令成功
    public static final int EVENT_BLE_DFU_SUCCESS=EVENT_BASE+28;//eventbus dfu成功
    public static final int EVENT_BLE_DFU_FAIL=EVENT_BASE+29;//eventbus dfu失败
    public static final int EVENT_BLE_DFU_SUOTA=EVENT_BASE+30;//eventbus 开始ota
    public static final int EVENT_BLE_CONNECT_TIMEOUT=EVENT_BASE+31;//ble连接超时
    public static final int EVENT_BLE_CONNECT_START_SCAN=EVENT_BASE+32;//开始扫包
    public static final int EVENT_SYNC_CHANGE= EVENT_BASE+33;//闹钟任务改变
    public static final int EVENT_UPDATE_USER_SUCCESS= EVENT_BASE+34;//更新用户信息

    public static final int EVENT_TODAY_WORK_COMPLET= EVENT_BASE+35;//今天要打卡百遍打完了
    public static final int EVENT_TABSELECY= EVENT_BASE+36;//tab选中
    public static final int EVENT_GETBANDINFO_SUCCESS= EVENT_BASE+37;//get手环info
    public static final int EVENT_NO_FACE= EVENT_BASE+38;//未打卡
    public static final int EVENT_HAVE_ONE_FACE= EVENT_BASE+39;//已经打卡
    public static final int EVENT_HISTORY_DATA_SYNC_COMPLETE= EVENT_BASE+40;//同步历史数据完成
    public static final int EVENT_BLE_RECONNECT= EVENT_BASE+41;//重连
    public static final int EVENT_SHOW_PERCENT= EVENT_BASE+42;//改变title左右两边文字
    public static final int EVENT_ADD_WORK_GUILD= EVENT_BASE+43;//添加工作引导
    /**
     * EVENT_DAYCLICK (3044) has no comment, unlike its neighbours, but it follows the same pattern
     * of a unique offset from EVENT_BASE.
     */
    public static final int EVENT_DAYCLICK= EVENT_BASE+44;
    public static final int EVENT_MOTH_SHOW= EVENT_BASE+45;//改变日历月
    public static final int EVENT_DEL_WORK= EVENT_BASE+46;//删除工作
    public static final int EVENT_ADD_PLAY= EVENT_BASE+47;//增加播放
    /**
     * This is the highest offset, so 3048 is the top code. Appending a new event as EVENT_BASE +
     * 49 gives 3049 without clashing with any code above.
     */
    public static final int EVENT_CLEAR_PLAY= EVENT_BASE+48;//清除播放
}
