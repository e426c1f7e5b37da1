// Stand-in for a Flutter Firebase Performance method call: whether collection is enabled.
package performance;

public final class PerformanceCall {
    public final boolean collectionEnabled;

    public PerformanceCall(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }
}
