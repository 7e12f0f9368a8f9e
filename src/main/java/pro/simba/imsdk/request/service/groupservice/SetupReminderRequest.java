/*
 * Sets the no-reminder option on one group through the group service and emits a BaseResult. The
 * lambda given to wrap sends only the group number through AotImClient.remoteInvoke. It returns
 * what waitNetWorkProcess yields for the request id, and applySchedulers is composed on top.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 设置群消息免提醒
 */
public class SetupReminderRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "setupReminder";
    public final static String SERVICENAME = GroupService.class.getName();

    public SetupReminderRequest() {
        super();
    }

    /**
     * 设置群消息免提醒
     */
    public Observable<BaseResult> setupReminder(final long groupNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The long becomes decimal text, so 77L gives "77".
            paramValueList.add(groupNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
