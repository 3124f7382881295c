/*
 * Builds the event objects the app passes around. Every event type is a non-static inner class of
 * Events, so each instance needs an enclosing Events object. The getDefault singleton supplies
 * that object, and its newXxx factory methods construct the events. Each event inherits a message
 * field holding its runtime class's simple name, and many carry one payload with a getter and
 * setter. The connectivity events share a base class holding two APN values and differ only by
 * type.
 */
package com.dallenia.fozhu.manager;

import com.quanetor.common.utils.APN;
import com.dallenia.basic.ModelProto;

public class Events {
    /**
     * This is created lazily by getDefault using a double-checked lock on Events.class.
     */
    private static Events defaultInstance;
    public static Events getDefault() {
        if (defaultInstance == null) {
            synchronized (Events.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Events();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * NewWork has no constructor argument, so the flag is applied through the setter after
     * construction. NewMessage, by contrast, takes its flag in the constructor.
     */
    public NewWork newWorkEvent(boolean b) {
        NewWork work = new NewWork();
        work.setHasNew(b);
        return work;
    }

    public NewFanyin newFanyinEvent(boolean b) {
        NewFanyin fanyin = new NewFanyin();
        fanyin.setHasNew(b);
        return fanyin;
    }

    public BaseFanyinGetted newBaseFanyinGettedEvent(int i) {
        return new BaseFanyinGetted(i);
    }

    public BaseWorkGetted newBaseWorkGettedEvent(int i) {
        return new BaseWorkGetted(i);
    }

    public ToFahui newToFahuiEvent() {
        return new ToFahui();
    }

    public OtherLogin newOtherLoginEvent(String str) {
        return new OtherLogin(str);
    }

    public HXWEvent newHXWEvent() {
        return new HXWEvent();
    }

    public class Event {
        /**
         * getClass() gives the runtime type, so an HXWEvent gets "HXWEvent" here, not "Event".
         * This initializer runs before any subclass constructor body.
         */
        public String message = this.getClass().getSimpleName();
        protected Event() {
            this.toString();
        }

        @Override
        public String toString() {
            // For a ToFahui event this yields: post Event{message='ToFahui'}.
            return "post Event{" +
                    "message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * This adds nothing to Event. It only gives push-style events, such as HXWEvent, a common
     * supertype.
     */
    public class PushEvent extends Event {
        public PushEvent() {
            super();
        }
    }


    public class HXWEvent extends PushEvent{
        public HXWEvent(){super();}
    }

    public class OtherLogin extends Event{
        /**
         * The empty default is always replaced by the constructor argument, which is stored as
         * given, including null.
         */
        String mStr="";
        public OtherLogin(String str){
            mStr=str;
        }

        public String getStr() {
            return mStr;
        }

        public void setStr(String str) {
            this.mStr = str;
        }
    }

    public NewMessage newMessageArrived(boolean b) {
        return new NewMessage(b);
    }

    /**
     * 新的消息
     */
    public class NewMessage extends Event {
        /**
         * The initializer's false is always overwritten by the constructor's boolean.
         */
        boolean hasNew=false;

        public NewMessage(boolean b){
            hasNew=b;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }

    public PayOrderSuccessEvent newPayOrderSuccessEvent(ModelProto.Order r) {
        return new PayOrderSuccessEvent(r);
    }

    /**
     * 付款成功
     */
    public class PayOrderSuccessEvent extends Event {
        /**
         * Despite its name, this field holds the whole ModelProto.Order passed to the constructor,
         * not a numeric code.
         */
        private ModelProto.Order code;
        public PayOrderSuccessEvent(ModelProto.Order r){
            code=r;
        }
        public ModelProto.Order getCode() {
            return code;
        }

        public void setCode(ModelProto.Order code) {
            this.code = code;
        }
    }

    public DelOrderSuccessEvent newDelOrderSuccessEvent(ModelProto.Order r) {
        return new DelOrderSuccessEvent(r);
    }

    /**
     * 删除成功
     */
    public class DelOrderSuccessEvent extends Event {
        /**
         * This stores the order exactly as PayOrderSuccessEvent does, so only the class type
         * distinguishes a deletion from a payment.
         */
        private ModelProto.Order code;
        public DelOrderSuccessEvent(ModelProto.Order r){
            code=r;
        }
        public ModelProto.Order getCode() {
            return code;
        }

        public void setCode(ModelProto.Order code) {
            this.code = code;
        }
    }


    public class NewWork extends Event{
        boolean hasNew=false;

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew){
            this.hasNew=hasNew;
        }
    }

    public class NewFanyin extends Event{
        boolean hasNew=false;

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew){
            this.hasNew=hasNew;
        }
    }

    /**
     * typeId is taken only from the constructor argument, which newBaseFanyinGettedEvent passes
     * through unchanged. BaseWorkGetted follows the same shape.
     */
    public class BaseFanyinGetted extends Event{
        public  BaseFanyinGetted(int i){
            typeId=i;
        }
        int typeId;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }

    public class BaseWorkGetted extends Event{
        public  BaseWorkGetted(int i){
            typeId=i;
        }
        int typeId;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }

    /**
     * This carries no data, so the event's type is its only information. GoOnPlayEvent,
     * SidChangedEvent and RongCloudTokenChangedEvent follow the same pattern.
     */
    public class ToFahui extends Event{}


    /**
     * Argument order is preserved here and in the two factories below: type1 becomes mAPN1 and
     * type2 becomes mAPN2.
     */
    public DisconnectedEvent newDisconnectedEvent(APN type1, APN type2) {
        return new DisconnectedEvent(type1, type2);
    }

    public ConnectedEvent newConnectedEvent(APN type1, APN type2) {
        return new ConnectedEvent(type1, type2);
    }

    public ConnectivityChanged newOnConnectivityChangedEvent(APN type1, APN type2) {
        return new ConnectivityChanged(type1, type2);
    }

    /**
     * 网络变化事件的基类
     */
    public class ConnectivityChangedME extends Event {
        /**
         * The subclasses add no fields, so a ConnectivityChanged, DisconnectedEvent or
         * ConnectedEvent holding the same APN pair differ only by runtime type.
         */
        protected APN mAPN1;
        protected APN mAPN2;
        public ConnectivityChangedME(APN mgr1, APN mgr2) {
            super();
            mAPN1 = mgr1;
            mAPN2 = mgr2;
        }

        public APN getAPN1() {
            return mAPN1;
        }

        public void setAPN1(APN APN1) {
            mAPN1 = APN1;
        }

        public APN getAPN2() {
            return mAPN2;
        }

        public void setAPN2(APN APN2){
            mAPN2 = APN2;
        }

        @Override
        public String toString() {
            return "ConnectivityChangedME{" +
                    "mAPN1=" + mAPN1 +
                    ", mAPN2=" + mAPN2 +
                    '}';
        }
    }

    /** 网络变化事件 */
    public class ConnectivityChanged extends ConnectivityChangedME {
        public ConnectivityChanged(APN mgr1, APN mgr2) {
            super(mgr1, mgr2);
        }
    }


    /** 网络断开时事件 */
    public class DisconnectedEvent extends ConnectivityChangedME {
        public DisconnectedEvent(APN mgr1, APN mgr2) {
            super(mgr1, mgr2);
        }
    }

    /** 网络连接时事件 */
    public class ConnectedEvent extends ConnectivityChangedME {
        public ConnectedEvent(APN mgr1, APN mgr2) {
            super(mgr1, mgr2);
        }
    }


    public SidChangedEvent newSidChangedEvent() {
        return new SidChangedEvent();
    }

    public RongCloudTokenChangedEvent newRongCloudTokenChangedEvent() {
        return new RongCloudTokenChangedEvent();
    }

    /** 登录后返回事件 */
    public BackAfterLoginEvent newBackAfterLoginEvent(int code) {
        return new BackAfterLoginEvent(code);
    }

    public class BackAfterLoginEvent extends Event {
        /**
         * The default 0 is always overwritten by the constructor argument.
         */
        private int code = 0;

        public BackAfterLoginEvent(int code) {
            super();
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }


    public GoOnPlayEvent newGoOnPalyDialogEvent() {
        return new GoOnPlayEvent();
    }

    public class GoOnPlayEvent extends Event{}





    public class SidChangedEvent extends Event {
    }


    public class RongCloudTokenChangedEvent extends Event {
    }

}
