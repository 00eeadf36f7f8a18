/*
 * Maps Integer keys to Point values under a cap on accepted puts, not on stored entries. Each
 * accepted put uses one unit of quota, even one that replaces an existing key. Once putCount
 * reaches maxSize, further puts are dropped until evictAll clears both the map and the counter. A
 * maxSize of zero or less rejects every put. get, put and evictAll synchronize on the instance.
 */
package com.elvoza.puddingvoice.imeiSdk.databean;

import com.elvoza.puddingvoice.bean.Point;

import java.util.LinkedHashMap;

public class PointCache {
    private final LinkedHashMap<Integer, Point> map;
    private int maxSize;
    private int putCount;

    public PointCache(int max) {
        this.maxSize = max;
        this.map = new LinkedHashMap<>(0);
    }

    /**
     * Clears entries and resets putCount, so later puts are accepted again up to the limit.
     */
    public final synchronized void evictAll() {
        LinkedHashMap<Integer, Point> points = this.map;
        if (points != null) {
            points.clear();
        }
        this.putCount = 0;

    }

    public final Point get(Integer key) {
        // A null key throws instead of returning null, so a null result always means the key is
        // absent.
        if (key == null) {
            throw new NullPointerException("key == null");
        } else {
            synchronized(this) {
                Point point = map.get(key);
                if (point == null) {
                    return null;
                } else {
                    return point;
                }
            }
        }
    }

    public final Point put(Integer key, Point point) {
        if (key != null && point != null) {
            synchronized(this) {
                // Example with max 2: put(1,a) and put(1,b) are both accepted, leaving putCount at
                // 2 and a single entry. put(2,c) then returns null and stores nothing.
                if(putCount<maxSize){
                    ++this.putCount;
                }else{
                    // A rejected put returns the same null as a fresh insert; putCount() tells the
                    // two cases apart.
                    return null;
                }

                Point previous;
                if (this.putCount <= this.maxSize) {
                    previous = map.put(key, point);
                } else {
                    previous = null;
                }

                return previous;
            }
        } else {
            throw new NullPointerException("key == null || value == null");
        }
    }

    public final synchronized int putCount() {
        return this.putCount;
    }
}
