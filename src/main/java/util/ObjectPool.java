package util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps recycled objects by size so a later obtain of the same size can reuse one. Shared by
 * several threads.
 */
public final class ObjectPool<T> {

    private final int maxCount;
    private final Map<Integer, ArrayDeque<T>> pooled = new HashMap<>();
    private int count;

    public ObjectPool(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @return an object recycled under this size, or null when there is none
     */
    public synchronized T obtain(int size) {
        ArrayDeque<T> queue = pooled.get(size);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        count--;
        return queue.poll();
    }

    /**
     * Keeps the object unless the pool already holds maxCount objects or this very one.
     */
    public synchronized void recycle(int size, T obj) {
        if (obj == null || count >= maxCount) {
            return;
        }
        ArrayDeque<T> queue = pooled.computeIfAbsent(size, k -> new ArrayDeque<>());
        for (T kept : queue) {
            if (kept == obj) {
                return;
            }
        }
        queue.add(obj);
        count++;
    }
}
