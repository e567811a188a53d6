/*
 * Wraps a LinkedHashSet: its insertion order is the queue order, and its set rules drop
 * duplicates. Every access is synchronized on the queue instance.
 */
package me.zang.android.model.entity.collection;

import java.util.LinkedHashSet;
import java.util.Iterator;

/**
 * First in, first out; an element already waiting is not added again.
 */
public class UniqueQueue<T> {
    private final LinkedHashSet<T> items = new LinkedHashSet<>();

    public synchronized boolean add(T item) {
        // Returns false when an equal item is already waiting. Once an item is polled, it can be
        // added again.
        return items.add(item);
    }

    public synchronized T poll() {
        Iterator<T> iterator = items.iterator();
        if (!iterator.hasNext()) {
            // An empty queue gives null instead of throwing.
            return null;
        }
        T item = iterator.next();
        iterator.remove();
        return item;
    }
}
