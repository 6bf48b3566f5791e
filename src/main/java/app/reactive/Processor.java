package app.reactive;

/**
 * A Subscriber and a Publisher.
 */
public interface Processor<T,R> extends Subscriber<T>, Publisher<R> {
}
