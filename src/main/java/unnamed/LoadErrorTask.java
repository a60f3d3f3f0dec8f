/*
 * Carries the details of one load error and, when run, passes them to the listener of the
 * EventDispatcher held as the owner's secondary.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;

/** Hands a load error to the owner's listener. */
public final class LoadErrorTask implements Runnable {
    private final MergedHandler owner;
    private final Pair<Integer, MediaPeriodKey> eventPair;
    private final LoadInfo eventInfo;
    private final LoadData mediaLoadData;
    private final IOException error;
    private final boolean wasCanceled;

    /** kind 1 is a load error, the only kind. */
    public LoadErrorTask(MergedHandler owner, Pair<Integer, MediaPeriodKey> eventPair, LoadInfo eventInfo,
            LoadData mediaLoadData, IOException error, boolean wasCanceled, int kind) {
        this.owner = owner;
        this.eventPair = eventPair;
        this.eventInfo = eventInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    /**
     * Runs on whatever thread it is posted to. The first and second values of eventPair become the
     * listener's first two arguments, and wasCanceled is passed through as given.
     */
    @Override
    public void run() {
        ((EventDispatcher) owner.secondary).listener.onLoadError(
                eventPair.first, eventPair.second, eventInfo, mediaLoadData, error, wasCanceled);
    }
}
