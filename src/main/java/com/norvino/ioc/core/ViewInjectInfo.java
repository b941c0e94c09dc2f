/*
 * Pairs a view id with its parent layout id as a value key. Two instances with the same pair are
 * equal and hash alike, so they match as map or set keys.
 */
package com.norvino.ioc.core;

/**
 * 控件的父级注入信息实体
 */
public class ViewInjectInfo {
    public int value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewInjectInfo viewInfo = (ViewInjectInfo) o;

        if (value != viewInfo.value) return false;
        if (parentId != viewInfo.parentId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = value;
        // For value 5 and parentId 2 the hash is 31 * 5 + 2 = 157.
        result = 31 * result + parentId;
        return result;
    }
}
