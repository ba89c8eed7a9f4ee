package tv.solvinia.mytvonline.exolib.util;

import java.util.ArrayDeque;

/**
 * A queue of at most capacity items: offering to a full queue drops the oldest item.
 */
public class FixedCircularArrayDeque<E> extends ArrayDeque<E> {
    private final int capacity;

    public FixedCircularArrayDeque(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E e) {
        if (size() >= capacity) {
            pollFirst();
        }
        return super.offer(e);
    }
}
