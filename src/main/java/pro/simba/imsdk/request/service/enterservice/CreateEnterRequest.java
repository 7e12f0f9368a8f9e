/*
 * Creates an enterprise through EnterService's createEnter. Name, short name, industry code and
 * website are sent as four positional strings, and the CreateEnterResult decoded from the reply is
 * emitted via applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 创建企业
 */
public class CreateEnterRequest extends RxBaseRequest<CreateEnterResult> {

    public final static String METHODNAME = "createEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public CreateEnterRequest() {
        super();
    }

    /**
     * 创建企业
     */
    public Observable<CreateEnterResult> createEnter(final String enterName, final String shortName, final int industry, final String webSite) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(4);
            paramValueList.add(enterName);
            paramValueList.add(shortName);
            // The industry int is sent as decimal text, so industry 7 becomes "7"; the other three
            // values pass through unchanged, nulls included.
            paramValueList.add(industry + "");
            paramValueList.add(webSite);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, CreateEnterResult.class);
        }).compose(applySchedulers());
    }
}
