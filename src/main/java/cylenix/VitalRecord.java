/*
 * Holds one vital reading: its index id, its measurement with an exponent, and its end date. The
 * setters are package-private, so only code in this package fills a record, while the getters are
 * public.
 */
package cylenix;

public final class VitalRecord {
    private long endDate;
    private int exponent;
    private int indexId;
    private int measurement;

    public final long getEndDate() {
        return this.endDate;
    }

    public final int getExponent() {
        return this.exponent;
    }

    public final int getIndexId() {
        return this.indexId;
    }

    /**
     * Returned exactly as read from the provider. The exponent is stored separately and is not
     * applied here.
     */
    public final int getMeasurement() {
        return this.measurement;
    }

    void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    void setExponent(int exponent) {
        this.exponent = exponent;
    }

    void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    void setMeasurement(int measurement) {
        this.measurement = measurement;
    }
}
