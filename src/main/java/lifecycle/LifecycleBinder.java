package lifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Binds a stream to an activity's lifecycle events.
 */
public final class LifecycleBinder {
    private LifecycleBinder() {
    }

    @SuppressWarnings("unchecked")
    public static <E> UntilEventTransformer bindUntilEvent(BehaviorSubject lifecycle, E event) {
        return new UntilEventTransformer((BehaviorSubject<E>) lifecycle, event);
    }
}
