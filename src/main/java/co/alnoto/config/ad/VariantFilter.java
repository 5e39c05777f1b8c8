package co.alnoto.config.ad;

import rx.functions.Func1;

/**
 * Passes only variants other than UNKNOWN, so observeVariant with take(1) emits the first real
 * policy.
 */
final class VariantFilter implements Func1 {

    private static final VariantFilter instance = new VariantFilter();

    private VariantFilter() {}

    public static Func1 getInstance() { return instance; }

    @Override
    public Object call(Object obj) {
        return ((AdVariant)obj) != AdVariant.UNKNOWN;
    }
}
