package cm.chunkManager.components;

/**
 * The average time between server ticks over the last SAMPLES ticks, measured by a one-tick timer,
 * so it works alike on Spigot, Paper and Folia. A server at 20 TPS gives 50 ms.
 */
public class PerformanceMonitor {
    private static final int SAMPLES = 20;

    private final long[] intervals = new long[SAMPLES];
    private int next, filled;
    private long lastTick;

    /**
     * Called once a tick.
     */
    public void tick() {
        long now = System.nanoTime();
        if (lastTick != 0) {
            intervals[next] = now - lastTick;
            next = (next + 1) % SAMPLES;
            filled = Math.min(filled + 1, SAMPLES);
        }
        lastTick = now;
    }

    /**
     * In milliseconds; 0 until two ticks were seen.
     */
    public double getAverageTickTime() {
        long sum = 0;
        for (long interval : intervals) sum += interval;
        return filled == 0 ? 0 : sum / 1_000_000.0 / filled;
    }
}
