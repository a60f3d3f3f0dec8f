/*
 * Maps which onto the base task's kind by adding 3; for example, which 1 gives kind 4. No load
 * info is passed.
 */
package unnamed;

import android.util.Pair;

/** Hands a load event to the owner's listener: which 0 onDownstreamFormatChanged, 1 onUpstreamDiscarded. */
public final class LoadDataTask extends LoadEventTask {
    public LoadDataTask(MergedHandler owner, Pair<Integer, MediaPeriodKey> eventPair, LoadData mediaLoadData,
            int which) {
        super(owner, eventPair, null, mediaLoadData, 3 + which);
    }
}
