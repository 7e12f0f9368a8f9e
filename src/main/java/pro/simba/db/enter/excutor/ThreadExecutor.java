/*
 * Marks an Executor type for the database code; it adds no methods.
 */
package pro.simba.db.enter.excutor;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {

}
