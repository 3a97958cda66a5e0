package ze;

import ge.ExtraContract;

/**
 * One type for implementers of both contracts, sharing the same R.
 */
public interface CombinedHandler <R>
        extends BaseContract<R>, ExtraContract<R>{}
