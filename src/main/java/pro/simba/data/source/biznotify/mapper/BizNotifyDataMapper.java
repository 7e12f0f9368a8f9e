/*
 * Static converters from IM SDK business-notification types, groups and templates to local table
 * beans. Each returns null for null input and otherwise passes the fields to the table's
 * constructor.
 */
package pro.simba.data.source.biznotify.mapper;

import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTemplateTable;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.imsdk.types.BizGroup;
import pro.simba.imsdk.types.BizTemplate;
import pro.simba.imsdk.types.BizType;

/**
 * 业务通知的类型、分组、模板与本地表之间的转换
 */
public class BizNotifyDataMapper {

    public static BizTypeTable bizType2Table(BizType bizType) {
        if (bizType == null) {
            return null;
        }
        // Arguments follow the BizTypeTable constructor order: code, name, image url, group code,
        // version.
        return new BizTypeTable(bizType.getTypeCode(), bizType.getTypeName(), bizType.getTypeImgUrl(),
                bizType.getBizGroupCode(), bizType.getVersion());
    }

    public static BizGroupTable bizGroup2Table(BizGroup bizGroup) {
        if (bizGroup == null) {
            return null;
        }
        return new BizGroupTable(bizGroup.getGroupCode(), bizGroup.getGroupName(), bizGroup.getGroupImgUrl(),
                bizGroup.getVersion());
    }

    public static BizTemplateTable bizTemplate2Table(BizTemplate bizTemplate) {
        if (bizTemplate == null) {
            return null;
        }
        // The template code comes first, then the type code, the content and the version.
        return new BizTemplateTable(bizTemplate.getTemplateCode(), bizTemplate.getBizTypeCode(), bizTemplate.getContent(),
                bizTemplate.getVersion());
    }
}
