/*
 * Orders EnterInfo objects by ascending join time, earliest first.
 */
package pro.simba.domain.utils;

import java.util.Comparator;

import pro.simba.imsdk.types.EnterInfo;

/**
 * 企业按加入时间先后排序
 */
public class EnterInfoComparator implements Comparator<EnterInfo> {
    @Override
    public int compare(EnterInfo o1, EnterInfo o2) {
        // A three-way comparison instead of subtraction keeps long values from overflowing the int
        // result; joins at 5 and 9 give -1.
        return o1.getJoinTime() < o2.getJoinTime() ? -1 : (o1.getJoinTime() == o2.getJoinTime() ? 0 : 1);
    }
}
