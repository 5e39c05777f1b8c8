package abbi.io.abbisdk;

/**
 * How one promotion did on one uri (a "previous|current" view path): its click-through rate and
 * median.
 */
public class PromotionStatistic {
    private final String uri;
    private final double ctr;
    private final double median;
    private final long promotionId;

    public PromotionStatistic(String uri, double ctr, double median, long promotionId) {
        this.uri = uri;
        this.ctr = ctr;
        this.median = median;
        this.promotionId = promotionId;
    }

    public String getUri() {
        return uri;
    }

    public double getCtr() {
        return ctr;
    }

    public double getMedian() {
        return median;
    }

    public long getPromotionId() {
        return promotionId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PromotionStatistic)) {
            return false;
        }
        PromotionStatistic other = (PromotionStatistic) o;
        return promotionId == other.promotionId && uri.equals(other.uri)
                && Double.compare(ctr, other.ctr) == 0 && Double.compare(median, other.median) == 0;
    }

    @Override
    public int hashCode() {
        return uri.hashCode() * 31 + (int) promotionId;
    }
}
