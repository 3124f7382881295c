/*
 * Builds outgoing AppRequest envelopes and reads session values back from AppResponse heads.
 * packageHeader fills the ReqHead from device identifiers (via packageTerminal) and from session
 * values held in Global and AccountManager, and packageRequest wraps the items with that head.
 * unpackageResponse writes any GUID and SID from a response head back into the same shared state,
 * so the next header carries them.
 */
package com.dallenia.fozhu.protocol;

import android.text.TextUtils;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.LBSManager;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.MessageManager;

import java.util.List;
import java.util.Map;

public class ProtocolPackageTool {


    /**
     * Builds a fresh header from the current device and session state only to look up one field by
     * name, using getKeyByField; the result is "" when no set field has that name.
     */
    public static String getValueByKey(String key) {
        InterfaceProto.ReqHead.Builder builder = InterfaceProto.ReqHead.newBuilder();
        packageHeader(builder);
        String value = getKeyByField(builder.build(), key);
        ULog.d("ProtocolPackageTool", "key:" + key + ";value:" + value);
        return value;
    }

    /**
     * Searches the message and its nested messages for a field named {@code key}.
     */
    public static String getKeyByField(GeneratedMessageV3 data, String key) {
        // getAllFields lists only fields that are set, so a field left at its default is never
        // matched and gives "" just as an unknown name does.
        String result = "";
        Map<Descriptors.FieldDescriptor, Object> fields = data.getAllFields();
        for (Descriptors.FieldDescriptor fieldDescriptor : fields.keySet()) {
            Object fieldObj = fields.get(fieldDescriptor);
            String value = "";
            // A message field's contents are searched before its own name is checked, and the
            // first non-empty hit wins; for example, with key "IMEI" the search descends into the
            // terminal submessage and returns its IMEI value.
            if (fieldDescriptor.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
                value = getKeyByField((GeneratedMessageV3) fieldObj, key);
            }
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            if (fieldDescriptor.getName().equals(key)) {
                // Non-string values come back through toString, so a match on a message-typed
                // field returns that message's text form.
                return fieldObj.toString();
            }
        }
        return result;
    }

    public static InterfaceProto.AppRequest packageRequest(List<InterfaceProto.RequestItem> list, int seq) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        InterfaceProto.AppRequest.Builder appbuilder = InterfaceProto.AppRequest.newBuilder();

        for (GeneratedMessageV3 item : list) {
            if (item instanceof InterfaceProto.RequestItem) {
                appbuilder.addReqs((InterfaceProto.RequestItem) item);
            }
        }
        appbuilder.setRequestId(seq);
        appbuilder.setVersion(1);
        InterfaceProto.ReqHead.Builder headbuilder = InterfaceProto.ReqHead.newBuilder();
        packageHeader(headbuilder);
        appbuilder.setHead(headbuilder.build());
        appbuilder.setGpsInfo(LBSManager.getInstance().getLbsData());
        return appbuilder.build();
    }

    /**
     * Terminal data goes in first, then identity and session fields; the SID is whatever
     * AccountManager currently holds, such as the value last stored by unpackageResponse.
     */
    private static void packageHeader(InterfaceProto.ReqHead.Builder builder) {
        packageTerminal(builder);
        String yua = Global.getYUA();
        // Generated protobuf setters throw NullPointerException on null, so each unknown value is
        // left unset instead.
        if (yua != null) {
            builder.setYUA(yua);
        }
        String guid = Global.getGuid();
        if (guid != null) {
            builder.setGUID(guid);
        }
        String sid = AccountManager.getInstance().getSid();
        if (sid != null) {
            builder.setSID(sid);
        }
        builder.setSource(Global.getYUASource());
        builder.setNetWork(Global.getNetwork());
    }

    private static void packageTerminal(InterfaceProto.ReqHead.Builder builder) {
        CommProto.Terminal.Builder terminal = CommProto.Terminal.newBuilder();
        terminal.setCHANNELID("android");

        if (Global.getAndroidid() != null) {
            terminal.setANDROIDID(Global.getAndroidid());
        }
        String imei = Global.getImei();
        if (imei != null) {
            terminal.setIMEI(imei);
        }
        String imei2 = Global.getImei2();
        if (imei2 != null) {
            terminal.setIMEI2(imei2);
        }

        String imsi = Global.getImsi();
        if (imsi != null) {
            terminal.setIMSI(imsi);
        }
        String imsi2 = Global.getImsi2();
        if (imsi2 != null) {
            terminal.setIMSI2(imsi2);
        }
        String mac = Global.getMac();
        if (mac != null) {
            terminal.setMAC(mac);
        }
        builder.setTerminal(terminal);
    }


    public static List<InterfaceProto.ResponseItem> unpackageResponse(InterfaceProto.AppResponse response) {
        if (response == null) {
            return null;
        }
        InterfaceProto.RspHead head = response.getHead();
        String guid = head.getGUID();
        // A non-empty GUID replaces the stored one and re-runs MessageManager.initialize each time
        // it arrives; an empty one leaves the previous GUID in place.
        if (!TextUtils.isEmpty(guid)) {
            Global.setGuid(guid);
            MessageManager.getInstance().initialize();
        }
        String sid = head.getSID();
        // The SID follows the same rule: an empty value never clears the stored session.
        if (!TextUtils.isEmpty(sid)) {
            AccountManager.getInstance().setSid(sid);
        }
        return response.getRspsList();
    }
}
