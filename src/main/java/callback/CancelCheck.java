/*
 * Answers through isCancelled whether the guarded work was cancelled.
 */
package callback;

public interface CancelCheck {
    boolean isCancelled();
}
