/*
 * Receives request results and events from the service side over Binder and hands them either to
 * waiting callers or to the app's notify handler. Each result goes first to
 * TaskManager.onRequestResult. If that does not claim it, a pending AotRequestTask for the id gets
 * the result and a notify on its monitor; otherwise the result is stored with
 * TaskManager.putResult. Chunked results pass through callbackSubpackage, which buffers them per
 * request id in cache and sends the joined data to callback once the last chunk arrives. nofity
 * maps event names to parsed model objects and passes them to SdkNotifyHandler.
 */
package pro.simba.imsdk.service.stub;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.IAotImSdkCallBack;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.model.AotRequestTask;
import pro.simba.imsdk.rx.TaskManager;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

public class AotImSdkCallBackStubImpl extends IAotImSdkCallBack.Stub{
    Gson gson = new Gson();

    /**
     * Holds partial chunked results keyed by request id. It is a ConcurrentHashMap because Binder
     * calls can arrive on several threads at once. Entries are removed when their last chunk
     * arrives or when clear is called.
     */
    Map<Integer, DataPackage> cache = new ConcurrentHashMap<>();

    /**
     * 服务调用回调接口
     *
     * @param reqid     请求Id
     * @param dataJson  数据
     */
    @Override
    public void callback(final int reqid, String dataJson) {
        // A true result means TaskManager consumed the data itself, and nothing else happens.
        boolean res = TaskManager.getInstance().onRequestResult(reqid, dataJson);
        if(!res) {
            AotRequestTask sendTask = TaskManager.getInstance().get(reqid);
            if (sendTask != null) {
                sendTask.result = dataJson;
                try {
                    // notify must be called while holding the task's monitor, or Java throws
                    // IllegalMonitorStateException. It wakes a thread waiting on this task object.
                    synchronized (sendTask) {
                        TaskManager.getInstance().put(reqid, sendTask);
                        sendTask.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No task is waiting, so the result is kept in TaskManager under the request id.
                TaskManager.getInstance().putResult(reqid, dataJson);
            }
        }
    }

    /**
     * 分包接收数据，收到最后一包后合并回调
     *
     * @param reqid 请求Id
     * @param index 第几次
     * @param total 总次数
     * @param size  当前包数据量大小
     * @param data  当前包数据
     */
    @Override
    public void callbackSubpackage(int reqid, int index, int total, int size, String data) throws RemoteException {
        // Chunks are assumed to arrive in order: index is only compared with total-1, and each
        // later chunk is appended whatever its index. For total=3, index 0 creates the package, 1
        // appends, and 2 appends and then delivers; with total=1, the first chunk is delivered at
        // once.
        DataPackage dataPackage;
        if(cache.containsKey(reqid)){
            dataPackage = cache.get(reqid);
            // A null here only happens if the entry was removed between containsKey and get,
            // because a ConcurrentHashMap never holds null values.
            if(dataPackage == null){
                dataPackage = new DataPackage(index, total, size, data);
            }else  {
                dataPackage.append(data);
            }
            cache.put(reqid, dataPackage);
        }else {
            dataPackage = new DataPackage(index, total, size, data);
            cache.put(reqid, dataPackage);
        }
        if(index == total-1){ //完成
            // The entry is removed before delivery, so a reused request id starts a fresh package.
            cache.remove(reqid);
            this.callback(reqid, dataPackage.data.toString());
        }
    }

    /**
     * 回调此方法, 完成请求
     * @param sendTask
     * @param reqid
     * @param dataJson
     */
    private void onHandler(AotRequestTask sendTask, int reqid, String dataJson){
        // Same hand-off as in callback: store the result, re-put the task, and wake its waiter
        // while holding the task's monitor.
        sendTask.result = dataJson;
        try {
            synchronized (sendTask) {
                TaskManager.getInstance().put(reqid, sendTask);
                sendTask.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务调用回调接口
     *
     * @param method    方法名
     * @param reqid     请求Id
     * @param dataJson  数据
     */
    @Override
    public void callback2(final String method, final int reqid, String dataJson) {
        // Works like callback, except that a result with no pending task is also dispatched as an
        // event named by method.
        boolean res = TaskManager.getInstance().onRequestResult(reqid, dataJson);
        if(!res) {
            final AotRequestTask sendTask = TaskManager.getInstance().get(reqid);
            if (sendTask != null) {
                onHandler(sendTask, reqid, dataJson);
            } else {
                if (method != null) {
                    switch (method) {
                        case "onLoginResult":
                            try {
                                // A second lookup picks up a task registered since the first one
                                // and completes it instead of dispatching the event.
                                AotRequestTask task = TaskManager.getInstance().get(reqid);
                                if (task != null) {
                                    onHandler(task, reqid, dataJson);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TaskManager.getInstance().addReqidHandler(reqid);
                            nofity(method, dataJson);
                            break;
                        default:
                            TaskManager.getInstance().addReqidHandler(reqid);
                            nofity(method, dataJson);
                            break;
                    }
                }
                // Reached for every unclaimed result that has no task, including a null method, so
                // the data is always stored by request id as well.
                TaskManager.getInstance().putResult(reqid, dataJson);
            }
        }
    }

    /**
     * 硬核通知
     * @param method
     * @param data
     */
    @Override
    public synchronized void nofity(String method, String data) {
        if (method == null || data == null) {
            return;
        }
        int num = -1;
        try {
            switch (method) {
                case "ON_RECEIVED_MESSAGE":
                    num = 0;
                    break;
                //用户状态
                case "ON_USER_STATUS_UPDATE":
                    num = 1;
                    break;
                //网络连接状态
                case "ON_NETWORK_STATUS_UPDATE":
                    num = 2;
                    break;
                case "onLoginResult":
                    num = 3;
                    break;
                case "ON_KICKOUT":
                    num = 4;
                    break;
                case "ON_RECENT_SESSION_UPDATE":
                    num = 5;
                    break;
                case "onSessionClearallbadge":
                    num = 6;
                    break;
            }
            switch (num) {
                case 0: {
                    // Payloads for codes 0 to 2 are parsed before the handler check, while codes 3
                    // to 5 are parsed only when a handler is set.
                    MessageItem message = gson.fromJson(data, MessageItem.class);
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null)
                     AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onReceivedMessage(message);
                    break;
                }
                case 1: {
                    // The TypeToken keeps the List element type, so Gson builds UserStatus objects
                    // rather than maps.
                    List<UserStatus> userStatuses = gson.fromJson(data, new TypeToken<List<UserStatus>>(){}.getType());
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null)
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onUserStatusUpdate(userStatuses);
                    break;
                }
                case 2: {
                    NetworkStatus networkStatus = gson.fromJson(data, NetworkStatus.class);
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null)
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onNetworkStatusUpdate(networkStatus);
                    break;
                }
                case 3:
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null){
                        LoginResult loginResult = gson.fromJson(data, LoginResult.class);
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onLoginResult(loginResult);
                    }
                    break;
                case 4:
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null){
                        KickoutResult kickoutResult = gson.fromJson(data, KickoutResult.class);
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onKickout(kickoutResult);
                    }
                    break;
                case 5:
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null){
                        RecentSessionUpdateResult recentSessionUpdate = gson.fromJson(data, RecentSessionUpdateResult.class);
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onRecentSessionUpdate(recentSessionUpdate);
                    }
                    break;
                case 6:
                    if(AotSDKApplicationLogic.getInstance().getSdkNotifyHandler() != null) {
                        // Carries no payload; data is only checked for null at the top.
                        AotSDKApplicationLogic.getInstance().getSdkNotifyHandler().onSessionClearallbadge();
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops every partial chunk buffer. A later chunk for a dropped id finds no entry and starts a
     * new package.
     */
    public void clear(){
        if(cache != null){
            cache.clear();
        }
    }
}
