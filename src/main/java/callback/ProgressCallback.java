package callback;

/**
 * Reports a running byte count, not a percentage.
 */
public interface ProgressCallback {
    /**
     * @param progress bytes handled so far
     */
    void onProgress(int progress);
}
