/*
 * On a successful login, collects the ids of every enterprise in the local table, requests their
 * configs in one call and writes one EnterConfigTable row for each returned config. Nothing is
 * sent when the table is empty or missing, and a null reply or a null config list writes nothing.
 */
package pro.simba.domain.manager.login.listener;

import cn.calnotra.db.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.request.service.configservice.GetEnterConfigsRequest;
import pro.simba.imsdk.types.EnterConfigInfo;

/**
 * 登录成功后获取各企业的访问地址
 */
public class GetEnterConfigUrlListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        List<EnterTable> enterTables = DaoFactory.getInstance().getEnterDao().searchAll();
        if (enterTables == null || enterTables.isEmpty()) {
            return;
        }
        ArrayList<Integer> enterIds = new ArrayList<>();
        for (EnterTable enterTable : enterTables) {
            // The request takes int ids, so each long id is narrowed here; ids must lie within int
            // range to pass through unchanged, and they are widened back to long when stored.
            enterIds.add((int) enterTable.getEnterId());
        }
        new GetEnterConfigsRequest().getEnterConfigs(enterIds).subscribe(new DefaultSubscriber<EnterConfigsResult>() {
            @Override
            public void onNext(EnterConfigsResult enterConfigsResult) {
                // There is no result-code check here, unlike in the other subscribers; any
                // non-null config list is stored.
                if (enterConfigsResult == null || enterConfigsResult.getConfigs() == null) {
                    return;
                }
                List<EnterConfigTable> enterConfigTables = new ArrayList<>();
                for (EnterConfigInfo enterConfigInfo : enterConfigsResult.getConfigs()) {
                    EnterConfigTable enterConfigTable = new EnterConfigTable();
                    enterConfigTable.setEnterId((long) enterConfigInfo.getEnterId());
                    enterConfigTable.setUrl(enterConfigInfo.getUrl());
                    enterConfigTable.setUrlType(enterConfigInfo.getUrlType());
                    // Runs once the row's fields are set and before the row joins the batch.
                    enterConfigTable.generatePrimaryKey();
                    enterConfigTables.add(enterConfigTable);
                }
                // All rows go to the DAO in one batch.
                DaoFactory.getInstance().getEnterConfigDao().inserts(enterConfigTables);
            }
        });
    }

    @Override
    public void onLoginFail() {
    }
}
