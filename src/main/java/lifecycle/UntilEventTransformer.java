/*
 * One object serves both compose calls: as an ObservableTransformer for notification-list answers
 * and as a SingleTransformer for an Integer Single. Each overload hands the stream to its own
 * rxlifecycle transformer, and both watch the same lifecycle stream and end their stream when it
 * emits the given event.
 */
package lifecycle;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import me.obteno.io.architecture.data.source.remote.response.RESPONSE_NOTIFICATION_LIST;

/**
 * Ends the notice calls of IODaggerBaseActivity once the lifecycle reaches the given event
 * (rxlifecycle's bindUntilEvent): the notification answers and the badge check's Single.
 */
public final class UntilEventTransformer implements ObservableTransformer<RESPONSE_NOTIFICATION_LIST, RESPONSE_NOTIFICATION_LIST>,
        SingleTransformer<Integer, Integer> {
    private final LifecycleTransformer<RESPONSE_NOTIFICATION_LIST> answers;
    private final LifecycleTransformer<Integer> levels;

    <E> UntilEventTransformer(Observable<E> lifecycle, E event) {
        // Built twice only because each transformer is typed by the stream it ends.
        answers = RxLifecycle.bindUntilEvent(lifecycle, event);
        levels = RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @Override
    public ObservableSource<RESPONSE_NOTIFICATION_LIST> apply(Observable<RESPONSE_NOTIFICATION_LIST> upstream) {
        return answers.apply(upstream);
    }

    @Override
    public SingleSource<Integer> apply(Single<Integer> upstream) {
        return levels.apply(upstream);
    }
}
