/*
 * Serves as the Binder-side implementation of AotImCoreService. It turns remote calls into calls
 * on the SDK's static service classes and returns each call's request id or a Constant error code.
 * remoteInvoke and remoteInvokeArgs reach a service by reflection: serviceName is loaded as a
 * class name, a public method is matched by name and parameter count, and each string argument is
 * converted to that parameter's type. remoteInvokeParam instead uses fixed switches that decode
 * one JSON param into a request Param object. Most entry points first wait briefly for
 * CoreService.initSDK, and the reflective paths record the returned id in CallbackUtil together
 * with the service and method.
 */
package pro.simba.imsdk.service.stub;

import android.os.RemoteException;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import pro.simba.imsdk.AotImCoreService;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.IAotImSdkCallBack;
import pro.simba.imsdk.Util;
import pro.simba.imsdk.data.ClientData;
import pro.simba.imsdk.impl.ResultHelper;
import pro.simba.imsdk.request.service.authservice.EditUserPrivacyRequest;
import pro.simba.imsdk.request.service.configservice.GetEnterConfigsRequest;
import pro.simba.imsdk.request.service.enterservice.GetDepartmentInfosRequest;
import pro.simba.imsdk.request.service.enterservice.GetEnterUserInfosRequest;
import pro.simba.imsdk.request.service.enterservice.GetEnterVersionsRequest;
import pro.simba.imsdk.request.service.enterservice.InviteUsersJoinEnterRequest;
import pro.simba.imsdk.request.service.enterservice.RemoveUserFromDeptRequest;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;
import pro.simba.imsdk.request.service.groupservice.GetGroupPublicInfosRequest;
import pro.simba.imsdk.request.service.groupservice.GetGroupsMembersRequest;
import pro.simba.imsdk.request.service.groupservice.InviteUsersJoinGroupRequest;
import pro.simba.imsdk.request.service.userservice.GetUserBindingInfosRequest;
import pro.simba.imsdk.service.AuthService;
import pro.simba.imsdk.service.CallbackUtil;
import pro.simba.imsdk.service.ConfigService;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.service.EnterService;
import pro.simba.imsdk.service.GroupService;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.service.UserService;

public class AotImCoreServiceStubImpl extends AotImCoreService.Stub {

    /**
     * One Gson instance is used to encode the logged argument lists, decode request params, and
     * decode non-primitive reflective arguments.
     */
    Gson gson = new Gson();

    /**
     * Polls CoreService.initSDK every 100 ms for at most 10 rounds, so a caller waits up to about
     * one second and then proceeds even if the SDK is still not initialised. An interrupt is
     * printed and still counts as a round.
     */
    private void waitSDKInit() {
        int count = 0;
        while (!CoreService.initSDK && count < 10) {
            try {
                count+=1;
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLoginSuccee() {
        return ClientData.getInstance().isLoginSuccee();
    }

    @Override
    public void registerAotImCallback(IAotImSdkCallBack callback) throws RemoteException {
        CallbackUtil.getInstance().register(callback);
    }

    /**
     * Reflective entry point that takes string arguments. Any Exception or Error, including one
     * raised by a null args list, is printed and turned into Constant.INVOKE_ERROR rather than
     * being thrown back to the remote caller.
     */
    @Override
    public int remoteInvokeArgs(String serviceName, String methodName, List<String> args) throws RemoteException {
        int reqid = 0;
        try{
            // The wait runs before the null checks here, so even a call rejected for a null name
            // can block for up to a second.
            waitSDKInit();
            if (serviceName == null) {
                LogUtils.w("serviceName is null");
                return Constant.SERVICE_ERROR;
            } else if (methodName == null) {
                LogUtils.w("methodName is null");
                return Constant.SERVICE_METHOD_ERROR;
            }
            // toArray yields the arguments as Strings, and getMethodParam later converts each one
            // to the matched parameter's type.
            reqid = invokeImSdk(serviceName, methodName, args.toArray());
            LogUtils.i(String.format("reqid=%s,serviceName=%s, methodName=%s",reqid, serviceName, methodName, args));
            // The service, method and JSON-encoded argument list are stored under the returned id.
            // An error code returned by invokeImSdk is stored the same way as a real request id.
            CallbackUtil.getInstance().put(reqid, new CallbackUtil.CallMethodLog(serviceName, methodName, gson.toJson(args)));
        }catch (Exception e) {
            e.printStackTrace();
            reqid = Constant.INVOKE_ERROR;
        } catch (Error e) {
            e.printStackTrace();
            reqid = Constant.INVOKE_ERROR;
        }
        return reqid;
    }

    /**
     * 远程接口（包括IMSDK接口和服务接口）
     *
     * @param serviceName services类名
     * @param methodName  方法名
     * @return 请求Id或错误码
     */
    @Override
    public int remoteInvoke(String serviceName, String methodName) throws RemoteException {
        LogUtils.w(serviceName +","+ methodName);
        int reqid = 0;
        if (serviceName == null) {
            return Constant.SERVICE_ERROR;
        } else if (methodName == null) {
            return Constant.SERVICE_METHOD_ERROR;
        }
        waitSDKInit();
        // No varargs are passed, so in invokeImSdk only a method with no parameters can match.
        reqid = invokeImSdk(serviceName, methodName);
        LogUtils.i(String.format("reqid=%s,serviceName=%s, methodName=%s",reqid, serviceName, methodName));
        // Recorded with an empty argument string because no arguments were sent.
        CallbackUtil.getInstance().put(reqid, new CallbackUtil.CallMethodLog(serviceName, methodName, ""));
        return reqid;
    }

    /**
     * Typed entry point: serviceName must be one of five short names, and param is JSON decoded
     * into that method's request Param. An unlisted service name leaves reqid at
     * Constant.SERVICE_METHOD_ERROR because the switch has no default. Unlike the reflective
     * paths, nothing is recorded in CallbackUtil.
     */
    @Override
    public int remoteInvokeParam(String serviceName, String methodName, String param) throws RemoteException {
        int reqid = Constant.SERVICE_METHOD_ERROR;
        if (serviceName == null) {
            LogUtils.w("serviceName is null");
            return Constant.SERVICE_ERROR;
        } else if (methodName == null) {
            LogUtils.w("methodName           is null");
            return Constant.SERVICE_METHOD_ERROR;
        }
        waitSDKInit();
        switch (serviceName){
            case "AuthService":
                reqid = invokeAuthService(methodName,param);
                break;
            case "ConfigService":
                reqid = invokeConfigService(methodName,param);
                break;
            case "EnterService":
                reqid = invokeEnterService(methodName,param);
                break;

            case "GroupService":
                reqid = invokeGroupService(methodName,param);
                break;
            case "UserService":
                reqid = invokeUserService(methodName,param);
                break;
        }
        LogUtils.i(String.format("remoteInvokeParam,reqid=%s,serviceName=%s, methodName=%s,param=%s",reqid, serviceName, methodName, param));
        return reqid;
    }

    /**
     * Each invoke*Service helper follows the same pattern. It switches on methodName, decodes
     * param with Gson into the matching Param class, passes its fields to the static service
     * method and returns that id. An unmapped name returns Constant.SERVICE_METHOD_ERROR.
     */
    private int invokeConfigService(String methodName,String param){
        int reqid = 0;
        switch (methodName) {
            case "getEnterConfigs": {
                GetEnterConfigsRequest.Param p = gson.fromJson(param, GetEnterConfigsRequest.Param.class);
                reqid = ConfigService.getEnterConfigs(p.enterIds);
                break;
            }
            default:
                LogUtils.e(String.format("invokeGroupService,methodName=%s not mapping,param=%s",methodName, param));
                reqid = Constant.SERVICE_METHOD_ERROR;
                break;
        }
        return reqid;
    }


    /**
     * Handles four GroupService operations, each decoded from its own Param class.
     */
    private int invokeGroupService(String methodName,String param){
        int reqid = 0;
        switch (methodName) {
            case "addGroup": {
                AddGroupRequest.Param p = gson.fromJson(param, AddGroupRequest.Param.class);
                // enterId is narrowed with an int cast before being passed to addGroup.
                reqid = GroupService.addGroup(p.groupName, p.internal, (int) p.enterId, p.openIvitation, p.avatar, p.userNumbers);
                break;
            }
            case "getGroupsMembers":{
                GetGroupsMembersRequest.Param p = gson.fromJson(param, GetGroupsMembersRequest.Param.class);
                reqid = GroupService.getGroupsMembers(p.groupNumbers);
                break;
            }
            case "inviteUsersJoinGroup":{
                InviteUsersJoinGroupRequest.Param p = gson.fromJson(param, InviteUsersJoinGroupRequest.Param.class);
                reqid = GroupService.inviteUsersJoinGroup(p.groupNumber, p.userNumbers, p.remark);
                break;
            }
            case "getGroupPublicInfos":{
                GetGroupPublicInfosRequest.Param p = gson.fromJson(param, GetGroupPublicInfosRequest.Param.class);
                reqid = GroupService.getGroupPublicInfos(p.groupNumbers);
                break;
            }
            default:
                LogUtils.e(String.format("invokeGroupService,methodName=%s not mapping,param=%s",methodName, param));
                reqid = Constant.SERVICE_METHOD_ERROR;
                break;
        }
        return reqid;
    }

    /**
     * Only editUserPrivacy is mapped; every other name is logged and rejected.
     */
    private int invokeAuthService(String methodName,String param){
        int reqid = 0;

        switch (methodName) {
            case "editUserPrivacy": {
                EditUserPrivacyRequest.Param p = gson.fromJson(param, EditUserPrivacyRequest.Param.class);
                reqid = AuthService.editUserPrivacy(p.userPrivacies);
                break;
            }
            default:
                LogUtils.e(String.format("invokeAuthService,methodName=%s not mapping,param=%s",methodName, param));
                reqid = Constant.SERVICE_METHOD_ERROR;
                break;
        }
        return reqid;
    }

    /**
     * Only getUserBindingInfos is mapped; every other name is logged and rejected.
     */
    private int invokeUserService(String methodName,String param) {
        int reqid = 0;
        switch (methodName) {
            case "getUserBindingInfos":{
                GetUserBindingInfosRequest.Param p = gson.fromJson(param, GetUserBindingInfosRequest.Param.class);
                reqid = UserService.getUserBindingInfos(p.userNumbers);
                break;
            }
            default:
                LogUtils.e(String.format("invokeUserService,methodName=%s not mapping,param=%s",methodName, param));
                reqid = Constant.SERVICE_METHOD_ERROR;
                break;
        }

        return reqid;
    }

    /**
     * Handles five EnterService operations using the same decode-and-forward pattern.
     */
    private int invokeEnterService(String methodName, String param){
        int reqid = 0;
        switch (methodName) {
            case "getDepartmentInfos":{
                GetDepartmentInfosRequest.Param p = gson.fromJson(param, GetDepartmentInfosRequest.Param.class);
                reqid = EnterService.getDepartmentInfos(p.enterId, p.deptIds);
                break;
            }
            case "getEnterVersions":{
                GetEnterVersionsRequest.Param p = gson.fromJson(param, GetEnterVersionsRequest.Param.class);
                reqid = EnterService.getEnterVersions(p.enterIds);
                break;
            }
            case "removeUserFromDept":{
                RemoveUserFromDeptRequest.Param p = gson.fromJson(param, RemoveUserFromDeptRequest.Param.class);
                reqid = EnterService.removeUserFromDept(p.enterId, p.deptId, p.userNumbers);
                break;
            }
            case "getEnterUserInfos":{
                GetEnterUserInfosRequest.Param p = gson.fromJson(param, GetEnterUserInfosRequest.Param.class);
                reqid = EnterService.getEnterUserInfos(p.enterId, p.userNumbers);
                break;
            }
            case "inviteUsersJoinEnter":{
                InviteUsersJoinEnterRequest.Param p = gson.fromJson(param, InviteUsersJoinEnterRequest.Param.class);
                reqid = EnterService.inviteUsersJoinEnter(p.mobiles, p.userNames, p.enterId, p.deptId);
                break;
            }
            default:
                LogUtils.e(String.format("invokeEnterService,methodName=%s not mapping,param=%s",methodName, param));
                reqid = Constant.SERVICE_METHOD_ERROR;
                break;
        }
        return reqid;
    }

    /**
     * 构造消息Id
     *
     * @return 消息Id
     */
    @Override
    public String makeUniqueMsgId() throws RemoteException {
        waitSDKInit();
        return IMService.makeUniqueMsgId();
    }

    /**
     * 获取服务器时间
     *
     * @param timeType getNowTimeSeconds        秒
     *                 getNowTimeMilliseconds   毫秒
     *                 getNowTimeMicroseconds   微秒
     * @return 时间戳
     */
    @Override
    public long getNowTimeSeconds(String timeType) throws RemoteException {
        waitSDKInit();
        long result;
        // timeType selects the unit by the name of the matching Util method, and any other name
        // falls back to seconds.
        switch (timeType) {
            case "getNowTimeSeconds":
                result = Util.getNowTimeSeconds();
                break;
            case "getNowTimeMilliseconds":
                result = Util.getNowTimeMilliseconds();
                break;
            case "getNowTimeMicroseconds":
                result = Util.getNowTimeMicroseconds();
                break;
            default:
                result = Util.getNowTimeSeconds();
                break;
        }
        return result;
    }

    /**
     * 配置sdk初始化地址
     *
     * @param url       im地址
     * @param port      im端口号
     */
    @Override
    public void initImServer(String url, int port) throws RemoteException {
        waitSDKInit();
        pro.simba.imsdk.Runtime.initIMSServer(url, port);
    }


    /**********
     * 内部方法
     * ********/

    HashMap<String, Class> clsList = new HashMap<>();

    /**
     * Caches Class lookups by fully qualified name in clsList. A name that fails to load is stored
     * as null, so it is not retried and invokeImSdk reports Constant.SERVICE_ERROR for it.
     * synchronized guards the plain HashMap when several Binder threads call in at once.
     */
    protected synchronized Class initCls(String clsName) {
        Class cls = null;
        if (clsList.containsKey(clsName)) {
            cls = clsList.get(clsName);
        } else {
            try {
                cls = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            clsList.put(clsName, cls);
        }
        return cls;
    }


    /**
     * Returns -1 to mean "go ahead", and only methodName is consulted. For Authentication or
     * loginWithAccountPwd while ClientData already reports a successful login, it replays the
     * stored login result as an onLoginResult notification with code -411. It then returns -411 as
     * the request id, so no second login is issued.
     */
    private int loginFilter(String serviceName, String methodName, Object... args){
        if(methodName != null) {
            switch (methodName) {
                case "Authentication":
                case "loginWithAccountPwd":
                    if(ClientData.getInstance().isLoginSuccee()){
                        ResultHelper.onNofity("onLoginResult", -411, ClientData.getInstance().getLoginResult());
                        return -411;
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * 反射调用ImSDK
     *
     * @param serviceName services类名
     * @param methodName  方法名
     * @param args        参数
     * @return 请求Id或错误码
     */
    public int invokeImSdk(String serviceName, String methodName, Object... args) {
        // Any value other than -1 skips the reflective call and is returned as the request id.
        int reqid = loginFilter(serviceName, methodName, args);
        if(reqid != -1){ //已登录直接返回
            return reqid;
        }

        try {
            // serviceName is the fully qualified class name handed to Class.forName.
            Class cls = initCls(serviceName);
            Method[] methods = cls == null ? null : cls.getMethods();
            if (methods == null) {
                return Constant.SERVICE_ERROR;
            }
            // getMethods returns methods in no defined order, so when several overloads share a
            // name and parameter count, the one invoked is whichever comes first.
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    Class<?>[] parsmeterTypes = method.getParameterTypes();
                    // A non-empty argument list must match the parameter count exactly. For a
                    // method (String, int) with args ["u1","5"], the method receives "u1" and
                    // Integer 5.
                    if (parsmeterTypes.length == args.length && args.length > 0) {
                        Object[] objects = new Object[parsmeterTypes.length];
                        for (int i = 0; i < parsmeterTypes.length; i++) {
                            String name = parsmeterTypes[i].getName();
                            objects[i] = getMethodParam(name, args[i]);
                        }
                        // Passing the Class as receiver only works for static methods; an instance
                        // method throws IllegalArgumentException and ends as INVOKE_FAIL. A
                        // non-Integer return, including null from a void method, also yields
                        // Constant.INVOKE_FAIL.
                        Object object = method.invoke(cls, objects);
                        if (object instanceof Integer) {
                            reqid = (Integer) object;
                            return reqid;
                        } else return Constant.INVOKE_FAIL;
                    } else if (parsmeterTypes.length == 0) {
                        Object object = method.invoke(cls);
                        if (object instanceof Integer) {
                            reqid = (Integer) object;
                            return reqid;
                        } else return Constant.INVOKE_FAIL;
                    }
                }
            }
            // Reached when no public method matches by both name and parameter count.
            LogUtils.e(String.format("serviceName=%s,methodName=%s not mapping", serviceName, methodName));
            return Constant.METHOD_MAPPING_FAIL; // 没有找到方法
        } catch (IllegalAccessException e) {
            LogUtils.w(e);
        } catch (InvocationTargetException e) {
            LogUtils.w(e);
        } catch (IllegalArgumentException e) {
            LogUtils.w(e);
        }
        return Constant.INVOKE_FAIL; // 服务端调用异常
    }

    /**
     * Converts one string argument to the parameter type named by className. String passes
     * through, primitives are parsed, and any other type is loaded by name and decoded from JSON.
     * Any exception returns the raw value unchanged: int with "abc" gives back "abc", which
     * method.invoke then rejects with IllegalArgumentException, so the call ends as INVOKE_FAIL.
     */
    private Object getMethodParam(String className, Object value) {
        Object object = null;
        try {
            switch (className) {
                case "java.lang.String":
                    object = value;
                    break;
                case "int": //基本类型转换
                    object = Integer.parseInt((String) value);
                    break;
                case "short":
                    object = Short.parseShort((String) value);
                    break;
                case "byte":
                    object = Byte.parseByte((String) value);
                    break;
                case "long":
                    object = Long.parseLong((String) value);
                    break;
                case "float":
                    object = Float.parseFloat((String) value);
                    break;
                case "double":
                    object = Double.parseDouble((String) value);
                    break;
                case "boolean":
                    // Any text other than "true", ignoring case, parses as false.
                    object = Boolean.parseBoolean((String) value);
                    break;
                case "char":
                    // Only the first character is used; an empty string throws, and the raw value
                    // is returned instead.
                    object = ((String) value).charAt(0);
                    break;
                default:
                    try {
                        Class cls = Class.forName(className);
                        object = gson.fromJson((String) value, cls);
                    } catch (IllegalStateException e) {
                        LogUtils.w(String.format("className=%s,value=%s", className, value));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = value;
        }
        return object;
    }


}
