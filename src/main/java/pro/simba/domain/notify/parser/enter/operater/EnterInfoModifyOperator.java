/*
 * Copies an enterprise's changed name, short name and synopsis onto its locally stored row. It
 * saves the row in a greenDAO async transaction and posts 17 on the EventBus after the write has
 * run.
 */
package pro.simba.domain.notify.parser.enter.operater;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterInfoModify;

/**
 * 企业信息变更
 */
public class EnterInfoModifyOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        Gson gson = new Gson();
        EnterInfoModify sys = gson.fromJson(table.getData(), EnterInfoModify.class);

        // The enterprise row must already exist locally, because the result is used without a null
        // check. All other columns keep their stored values.
        EnterTable enterTable = DaoFactory.getInstance().getEnterDao().search(sys.getEnterId());

        enterTable.setEnterName(sys.getEnterName());
        enterTable.setShortName(sys.getShortName());
        enterTable.setSynopsis(sys.getSynopsis());

        // runInTx on an async session queues the work on greenDAO's worker thread, so execute
        // returns before the write happens. The event is posted inside the callback, after
        // insertOrReplace.
        EnterDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            EnterDaoManager.getInstance().getSession().getEnterTableDao().insertOrReplace(enterTable);
            EventBus.getDefault().post(17);
        });
    }
}
