/*
 * Declares queries and changes for group rows in the person database: keyword search with an
 * optional group type or paging, lookups by admin or enterprise id, and load or delete by group
 * number, one at a time or in batches.
 */
package pro.simba.db.person.rxdao;

import java.util.Collection;
import java.util.List;

import pro.simba.db.person.bean.GroupTable;

public interface IGroupDao {

    /**
     * 查找所有的数据
     */
    List<GroupTable> searchAll();

    long searchAllCount();

    long searchCountByKey(String key);

    List<GroupTable> searchByKey(String key);

    List<GroupTable> searchByKey(String key, int groupType);

    /**
     * Paged form of the keyword search; searchCountByKey takes the same key and returns a long
     * count.
     */
    List<GroupTable> searchByKey(String key, int page, int pageSize);

    List<GroupTable> searchByAndmin(long admin);

    List<GroupTable> searchByAndminAndType(long admin, int groupType);

    List<GroupTable> searchByEnterId(long enterId);

    GroupTable searchByEnterIdAndDepartid(long enterId, String departId, int groupType);

    void insert(GroupTable entity);

    /**
     * 插入多条新实体
     */
    void inserts(List<GroupTable> entities);

    void rxInserts(List<GroupTable> entities);

    void deleteAll();

    void deleteByGroupNumbers(Collection<Long> groupNumbers);

    GroupTable loadByGroupNumber(long groupNumber);

    void deleteByGroupNumber(long groupNumber);

    List<GroupTable> loadByGroupNumbers(Collection<Long> groupNumbers);

    void deleteByEnterId(long enterId);
}
