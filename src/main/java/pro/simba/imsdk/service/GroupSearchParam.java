package pro.simba.imsdk.service;

/**
 * 高级搜索群的条件
 */
public class GroupSearchParam {
}
