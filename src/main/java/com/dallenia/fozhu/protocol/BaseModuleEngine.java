/*
 * Base class for protocol engines: it turns protobuf request items into one packaged HTTP request,
 * queues it, and routes the finished reply to per-item hooks. The send overloads wrap one item or
 * take a list, pick a sequence number, add a ProtocolRequest to the shared request queue and store
 * a RequestContext in seqMap under that number. When the request finishes, onProtocolRequestFinish
 * handles login expiry and offline errors for the whole app, takes the context back out of seqMap,
 * logs a stat, and dispatches to the single- or multi-item hooks. Subclasses override the empty
 * onRequestSuccessed/onRequestFailed hooks. seqMap is a concurrent map shared by the send and
 * completion paths.
 */
package com.dallenia.fozhu.protocol;

import android.content.Intent;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.quanetor.common.utils.CommonUtil;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.Request;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.LoginPhoneActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.RequestManager;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:
 * 所有的模块相关的引擎类的基类
 *
 */
public abstract class BaseModuleEngine implements  IProtocolEngine{
    private static final String TAG="BaseModuleEngine";

    /**
     * Pending requests keyed by sequence number; an entry is added in send and removed when the
     * reply arrives, and reusing a seq overwrites the earlier context.
     */
    private Map<Integer,RequestContext>seqMap=new ConcurrentHashMap<Integer, RequestContext>();



    /**
     * Returns the queued request only while its seq is still pending; once the reply is handled,
     * or for an unknown seq, it returns null.
     */
    public Request getRequestById(Integer seq){
        RequestContext context=seqMap.get(seq);
        if(context!=null){
            return context.protocolRequest;
        }
        return null;
    }

    /**
     * A null item returns -1 and queues nothing; otherwise a fresh id from getUniqueId becomes the
     * sequence number.
     */
    protected  int send(InterfaceProto.RequestItem item){
        if(item==null){
            return -1;
        }
        return send(getUniqueId(),item);
    }

    protected int send(int seq, InterfaceProto.RequestItem item){
        if(item==null){
            return -1;
        }
        ULog.d(TAG,"send:"+item.getCommand());
        // Sending as a one-element list with isMulitRequest false makes completion take the
        // single-item path, which reads mRequests.get(0).
        return send(seq, wrapRequest(item),false);
    }

    /**
     * A null or empty list returns -1; any other list, even one item long, is marked multi, so
     * replies are paired by index.
     */
    protected int send(int seq, List<InterfaceProto.RequestItem>list){
        if(list==null||list.size()==0){
            return -1;
        }

        return send(seq,list,true);
    }



    protected int send(int seq, List<InterfaceProto.RequestItem>mRequests,boolean isMulitRequest){
        // A seq of zero or below is replaced by a generated id, e.g. send(0, list, true) runs with
        // a new id, and the returned seq is the one callers must match against the hooks.
        if(seq<=0){
            seq=CommonUtil.getUniqueId();
        }

        RequestContext context=new RequestContext();
        context.isMulitRequest=isMulitRequest;
        context.seq=seq;
        context.mRequests=mRequests;

        InterfaceProto.AppRequest request=ProtocolPackageTool.packageRequest(mRequests,seq);

        ProtocolRequest protocolRequest=new ProtocolRequest(Global.getApiUrl(),this,request,seq);

        RequestManager.getRequestQueue().add(protocolRequest);
        context.protocolRequest=protocolRequest;
        // The context is stored so onProtocolRequestFinish can find the original items and the
        // request object by seq.
        seqMap.put(seq, context);

        return seq;
    }



    /**
     * Builds one request item from an already serialized body, an encrypt value and the command it
     * targets.
     */
    protected InterfaceProto.RequestItem genRequestItem(ByteString binBody,int encrypt, CmdProto.APP_COMMAND command){
        InterfaceProto.RequestItem.Builder builder=InterfaceProto.RequestItem.newBuilder();
        builder.setBinBody(binBody);
        builder.setEncrypt(encrypt);
        builder.setCommand(command);
        return builder.build();
    }



    /**
     * Id source for the single-item send; subclasses can override it.
     */
    protected  int getUniqueId(){
        return CommonUtil.getUniqueId();
    }


    @Override
    public void onProtocolRequestFinish(int seq, int errCode, InterfaceProto.AppResponse result) {
        // A null result skips the error checks and still flows into the dispatch below.
        if(result!=null) {
            InterfaceProto.AppError error=result.getErrInfo();

            // Session expired: disconnect the BLE device if it is alive, open the phone login
            // screen, close the other activities, log out and drop the context without calling any
            // hook.
            if(error.getErrorCode()== ErrProto.APP_ERROR_CODE.AEC_UNLOGIN){//登录失效
                //跳转到登录流程
                ULog.d(TAG,"response:"+result.toString());

                if(BleManager.getInstance().isAlive()){
                    BleManager.getInstance().disconnect();
                }

                Intent intent = new Intent();
                // The activity is started from the application context, which Android requires to
                // carry FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(BaseApplication.getContext(), LoginPhoneActivity.class);
                BaseApplication.getContext().startActivity(intent);

                BaseApplication.getApplication().closeAllActivitys();
                AccountManager.getInstance().logout();

                seqMap.remove(seq);
                return;
            }else if(error.getErrorCode()== ErrProto.APP_ERROR_CODE.AEC_OFFLINE_ERR)
            {
                // Offline error: post an event carrying the server message and drop the context,
                // again with no hook called.
                EventBus.getDefault().post(Events.getDefault().newOtherLoginEvent(error.getMsg()));
                seqMap.remove(seq);
                return ;
            }else if(error.getErrorCode()!= ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                toastError(error);
            }
        }
        // May yield null; the single-item branch treats null or empty as a -804 failure.
        List<InterfaceProto.ResponseItem>responseList= ProtocolPackageTool.unpackageResponse(result);

        if(responseList!=null){
            StringBuilder sb=new StringBuilder();
            for(InterfaceProto.ResponseItem item:responseList){
                sb.append("cmd:"+item.getCommand()+",result:"+item.getErr().toString());
                sb.append("\n");
            }
            ULog.d(TAG,sb.toString());
        }



        // Removing here means each seq is dispatched at most once; an unknown or already removed
        // seq ends silently.
        RequestContext context=seqMap.remove(seq);
        
        if(context==null){
            return ;
        }





        // The stat is built before the hooks run, so it is recorded even if a hook throws later.
        monitorNetwork(context,errCode);


        if(context.isMulitRequest){
            onMultiRequestFinish(seq,errCode, context.mRequests, result);
        }
        else{
            InterfaceProto.RequestItem item=context.mRequests.get(0);
            // errCode 0 means the transport succeeded; any per-item error still sits inside the
            // response item that is passed on.
            if(errCode==0){
                if(responseList==null||responseList.isEmpty()){
                    // -804: no response item for the request
                    onRequestFailed(seq, -804,item,null);
                }
                else{
                    InterfaceProto.ResponseItem responseItem=responseList.get(0);
                    if(responseItem==null){
                        onRequestFailed(seq, -804,item,null);
                    }
                    else{

                        onRequestSuccessed(seq,item,responseItem);
                    }
                }
            }else{
                // On transport failure the transport code is passed through with a null response
                // item.
                onRequestFailed(seq,errCode,item,null);
            }

        }

    }


    /**
     * Records user id, result code, cost time and the commands in the batch as a StatInterFace,
     * which is only logged. Any Throwable is caught so a failure here never stops dispatch.
     */
    private void monitorNetwork(RequestContext context,int errCode){
        try {
            CommProto.StatInterFace.Builder builder=CommProto.StatInterFace.newBuilder();

            builder.setUserId(AccountManager.getInstance().getUserId());

            builder.setResult(errCode);

            // A zero or negative cost is recorded as 0.
            builder.setCostTime(context.protocolRequest.getTimeCost()<=0?0:context.protocolRequest.getTimeCost());

            StringBuilder sb=new StringBuilder();

            for(InterfaceProto.RequestItem item:context.mRequests){
                // A batch containing a StatReport command produces no stat, so stat reports do not
                // report on themselves.
                if(item.getCommand()== CmdProto.APP_COMMAND.StatReport){
                    return ;
                }
                sb.append(item.getCommand());
                sb.append(";");
            }

            if(sb.length()!=0){
                // Drops the trailing separator, e.g. commands A and B give "A;" then "A;B;" and
                // end as "A;B".
                sb.setLength(sb.length()-1);
            }

            builder.setMethod(sb.toString());

            CommProto.StatInterFace statInterFace=builder.build();

            if(statInterFace!=null&&statInterFace.toBuilder()!=null){
                ULog.d(TAG,statInterFace.toBuilder().toString());
            }
        }catch (Throwable e){
            ULog.e(TAG,"monitorNetwork ex.",e);
        }
    }


    /**
     * Returns a new mutable one-element list, or null for a null item.
     */
    private List<InterfaceProto.RequestItem>wrapRequest(InterfaceProto.RequestItem item){
        if(item==null){
            return null;
        }
        List<InterfaceProto.RequestItem>items=new ArrayList<InterfaceProto.RequestItem>();

        items.add(item);

        return items;
    }

    /**
     * Transport success with a null result fails every item with -804 through the list overload;
     * otherwise the items are paired with the response list.
     */
    protected void onMultiRequestFinish(int seq, int errCode,List<InterfaceProto.RequestItem>items,InterfaceProto.AppResponse result){
        if(errCode==0){
            if(result==null){
                onRequestFailed(seq,-804,items,null);
            }else{
                onRequestSuccessed(seq,items,result.getRspsList());
            }
        }else{
            onRequestFailed(seq,errCode,items,null);
        }
    }



    /**
     * Pairs by position: response i answers request i. With fewer responses the remaining requests
     * fail with -804, e.g. 3 requests and 2 responses fail the third. Extra responses are ignored.
     */
    protected void onRequestSuccessed(int seq, List<InterfaceProto.RequestItem> item, List<InterfaceProto.ResponseItem> result){
        for(int i=0;i<item.size();i++){
            InterfaceProto.RequestItem itemRequest=item.get(i);
            InterfaceProto.ResponseItem itemResponse=result.size()>i?result.get(i):null;
            if(itemResponse==null){
                onRequestFailed(seq, -804,itemRequest,null);
            }else{
                onRequestSuccessed(seq,itemRequest,itemResponse);
            }
        }
    }

    /**
     * Per-item failure hook, empty here; responseItem is null on every path in this class.
     */
    protected void onRequestFailed(int seq, int errCode,InterfaceProto.RequestItem request,InterfaceProto.ResponseItem responseItem){

    }

    /**
     * Per-item success hook, empty here; subclasses read the reply from result.
     */
    protected void onRequestSuccessed(int seq, InterfaceProto.RequestItem item, InterfaceProto.ResponseItem result){

    }



    /**
     * Fails each item in turn with the same code; the result list is not read.
     */
    protected void onRequestFailed(int seq, int errCode,List<InterfaceProto.RequestItem>item,List<InterfaceProto.ResponseItem> result){
        for(int i=0;i<item.size();i++){
            onRequestFailed(seq, errCode, item.get(i), null);
        }
    }



    /**
     * What send remembers about one pending request: the queued request, its items, whether
     * replies are paired by index, and its seq.
     */
    private  class RequestContext{
        public ProtocolRequest protocolRequest;

        public List<InterfaceProto.RequestItem>mRequests;

        public boolean isMulitRequest;

        public int seq;
    }


    /**
     * Shows the error code and message only in dev builds, e.g. "ret: 5| msg: text". The toast is
     * posted to the main thread, where Android widgets must be created.
     */
    private void toastError(final InterfaceProto.AppError err){
        if(Global.isDev()&&err!=null){
            ThreadManager.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    String msg="ret: " + err.getErrorCode().getNumber();
                    msg+="| msg: " + err.getMsg();
                    CustomToast.makeText(BaseApplication.getContext(), R.drawable.common_alert_icon, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }



}
