package app.catalog;

/**
 * policy is typed Object because it holds either a clock function or the ClockFunction singleton.
 */
public final class BackoffState {
    public final long delayMs;
    public final Object policy;
    public int failureCount;
    public long nextAvailableAt;

    public BackoffState(int failureCount, kotlin.jvm.functions.Function0<Long> policy, long delayMs, long nextAvailableAt) {
        this.failureCount = failureCount;
        this.policy = policy;
        this.delayMs = delayMs;
        this.nextAvailableAt = nextAvailableAt;
    }

    /**
     * The default uses Clock as the policy, a 150 ms delay and a failureCount of -1, with
     * nextAvailableAt left at 0.
     */
    public BackoffState() {
        ClockFunction clock = ClockFunction.INSTANCE;
        delayMs = 150L;
        policy = clock;
        failureCount = -1;
    }
}
