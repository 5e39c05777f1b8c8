package co.alnoto.ui.adapter.loader;

import co.alnoto.database.model.Resource;

import java.util.concurrent.TimeUnit;

/**
 * Today's clean-up: unlocked resources not cleared yet, created in the last 24 hours (the same
 * rolling window as the today badge).
 */
public class UntaggedTodayLoader extends UnclearResourcesLoader {

    private final long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);

    @Override
    protected boolean accept(Resource resource) {
        return super.accept(resource) && resource.getDateCreated() > since;
    }
}
