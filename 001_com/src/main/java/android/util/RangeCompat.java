package android.util;

/**
 * A closed range [lower, upper] that, unlike android.util.Range, can also grow in place.
 * Intersecting two ranges that do not meet throws IllegalArgumentException, as Range does.
 */
public final class RangeCompat<T extends Comparable<? super T>> {
    private T mLower;
    private T mUpper;

    public RangeCompat(T lower, T upper) {
        if (lower == null || upper == null) {
            throw new NullPointerException("lower and upper must not be null");
        }
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
        mLower = lower;
        mUpper = upper;
    }

    public static <T extends Comparable<? super T>> RangeCompat<T> create(T lower, T upper) {
        return new RangeCompat<T>(lower, upper);
    }

    public T getLower() {
        return mLower;
    }

    public T getUpper() {
        return mUpper;
    }

    public boolean contains(T value) {
        return value != null && value.compareTo(mLower) >= 0 && value.compareTo(mUpper) <= 0;
    }

    public boolean contains(RangeCompat<T> range) {
        return range != null && range.mLower.compareTo(mLower) >= 0 && range.mUpper.compareTo(mUpper) <= 0;
    }

    /**
     * The smallest range holding both this range and the other.
     */
    public RangeCompat<T> extend(RangeCompat<T> range) {
        T lower = range.mLower.compareTo(mLower) < 0 ? range.mLower : mLower;
        T upper = range.mUpper.compareTo(mUpper) > 0 ? range.mUpper : mUpper;
        return new RangeCompat<T>(lower, upper);
    }

    /**
     * Grows this range, if needed, so that it holds the value.
     */
    public void extendSelf(T value) {
        if (value.compareTo(mLower) < 0) {
            mLower = value;
        }
        if (value.compareTo(mUpper) > 0) {
            mUpper = value;
        }
    }

    public RangeCompat<T> intersect(RangeCompat<T> range) {
        T lower = range.mLower.compareTo(mLower) > 0 ? range.mLower : mLower;
        T upper = range.mUpper.compareTo(mUpper) < 0 ? range.mUpper : mUpper;
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException("ranges do not intersect: " + this + " " + range);
        }
        return new RangeCompat<T>(lower, upper);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RangeCompat)) {
            return false;
        }
        RangeCompat<?> other = (RangeCompat<?>) obj;
        return mLower.equals(other.mLower) && mUpper.equals(other.mUpper);
    }

    @Override
    public int hashCode() {
        return 31 * mLower.hashCode() + mUpper.hashCode();
    }

    @Override
    public String toString() {
        return "[" + mLower + ", " + mUpper + "]";
    }
}
