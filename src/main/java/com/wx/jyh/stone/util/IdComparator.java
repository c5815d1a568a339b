package com.wx.jyh.stone.util;

import java.util.Comparator;

/**
 * 按id从小到大排序
 */
public class IdComparator implements Comparator<Integer> {

    @Override
    public int compare(Integer lhs, Integer rhs) {
        return lhs.compareTo(rhs);
    }
}
