/*
 * Declares the storage operations for department rows: single and bulk writes, deletes by
 * enterprise, by department id or by composite key, lookups by id or parent, keyword search with
 * paging, and counts. DepartmentDaoImpl implements it over greenDAO. There, most writes are queued
 * on an async session, while reads run at once. Two methods return RxJava Observables instead of
 * plain values.
 */
package pro.simba.db.enter.dao;

import java.util.Collection;
import java.util.List;

import pro.simba.db.enter.bean.DepartmentTable;

import rx.Observable;

public interface IDepartmentDao {


    void inserts(List<DepartmentTable> departs);

    void insertOrReplaceTx(final List<DepartmentTable> departs);

    void delete();

    boolean deleteOneEnter(long enterId);

    void insert(DepartmentTable depart);


    DepartmentTable searchDepart(String departId, long enterId);

    DepartmentTable searchDepart(String departId);

    Observable<List<DepartmentTable>> searchDepartByParentId(String parentId);

    List<DepartmentTable> searchDepartByParentId(long enterId, String parentId);

    List<DepartmentTable> searchDepartByParentIds(long enterId, Collection<String> parentIds);


    void update(DepartmentTable depart);

    Observable<Void> deleteOneDepart(String depid, int type);


    void deleteOne(String departid);

    List<DepartmentTable> searchByKey(String key);

    List<DepartmentTable> searchByKey(String key, int limit);

    List<DepartmentTable> searchByKey(String key, int offset, int limit);

    int searchCountByKey(String key);

    List<DepartmentTable> searchDepartmentByParentid(long enterid, String departid);

    void deleteEnterDepart(long enterid, String departid);

    int searchDptCountByEnterIdAndParentId(long enterId, String parentId);

    int searchDptCountByEnterId(long enterId);
}
