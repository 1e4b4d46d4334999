/*
 * Orders map keys ascending by the natural order of their mapped values, which lets LogSendThread
 * sort cached keys by count.
 */
package com.pridalio.android.logncrash.internal;

import java.util.Comparator;
import java.util.HashMap;

final class ValueComparator implements Comparator<Object>
{
    private HashMap map;

    ValueComparator(HashMap map)
    {
        this.map = map;
    }

    @Override
    public final int compare(Object a, Object b)
    {
        Object o1 = map.get(a);
        Object o2 = map.get(b);

        return ((Comparable<Object>)o1).compareTo(o2);
    }
}
