/*
 * Hands out hosts from a fixed list in random order, without repeats, until reset is called.
 */
package com.sf.network.http.fallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomHost {

    private String[] data;
    private List<Integer> dataIndexs;

    public RandomHost(List<String> datas) {
        dataIndexs = new ArrayList<Integer>();
        // Null or empty input leaves an empty pool, so nextHost returns null from the start.
        data = new String[0];
        if (datas == null || datas.size() == 0)
            return;
        dataIndexs = new ArrayList<Integer>();
        final int N = datas.size();
        data = new String[N];
        for (int i = 0; i < N; i++) {
            dataIndexs.add(i);
            // Duplicate strings stay separate entries, and each one can be drawn.
            data[i] = datas.get(i);
        }
    }

    public synchronized String nextHost() {
        if (isEmpty())
            return null;
        // Each draw shuffles the remaining indexes and takes the first; with three hosts, three
        // calls return each host once and a fourth returns null until reset.
        Collections.shuffle(dataIndexs);
        Integer i = null;
        String host = null;
        if (dataIndexs.size() > 0) {
            i = dataIndexs.get(0);
            // i is an Integer, so this calls remove(Object) and drops that index value, not the
            // element at position i.
            dataIndexs.remove(i);
            host = data[i];
        }
        return host;
    }

    /**
     * 重置后可以接着随机
     */
    public synchronized void reset() {
        if (data == null || data.length == 0)
            return;
        final int N = data.length;
        // Skips the refill when no index has been drawn yet.
        if (N == dataIndexs.size())
            return;
        dataIndexs.clear();
        for (int i = 0; i < N; i++) {
            dataIndexs.add(i);
        }
    }

    public boolean isEmpty() {
        return dataIndexs == null || dataIndexs.size() == 0;
    }

}
