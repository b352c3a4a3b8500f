/*
 * Fixed-capacity LIFO stack of weak references with five slots by default. currPointer indexes the
 * top slot and is -1 when empty, and get, put and clearPool are synchronized on the pool.
 */
package com.sky.good.view;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public class SimpleWeakObjectPool<T> {
    private int size;
    private WeakReference<T>[] objsPool;
    private int currPointer = -1;

    public SimpleWeakObjectPool(int size) {
        this.size = size;
        objsPool = (WeakReference<T>[])Array.newInstance(WeakReference.class, size);
    }

    public SimpleWeakObjectPool() {
       this(5);
    }

    public synchronized T get() {
        // Pops the top slot even if its object was already collected, so a caller can get null
        // while the pool still had entries.
        if (currPointer != -1 && currPointer <= objsPool.length) {
            T obj = objsPool[currPointer].get();
            currPointer--;
            return obj;
        }
        return null;
    }

    public synchronized boolean put(T obj) {
        // With capacity 5 the pointer moves from 0 to 4; the sixth put finds 4 equal to length-1
        // and returns false.
        if (currPointer == -1 || currPointer < objsPool.length -1) {
            currPointer ++;
            objsPool[currPointer] = new WeakReference<>(obj);
            return true;
        }
        return false;
    }

    public synchronized void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            // slots that were never filled or already cleared are null
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        // Resetting the pointer makes the next put start again at slot 0.
        currPointer = -1;
    }
    public int size() {
        // Returns the capacity, not the number of stored entries.
        return objsPool == null ? 0 : objsPool.length;
    }
}
