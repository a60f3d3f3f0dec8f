package unnamed;

import android.util.Pair;

/** Hands a load event to the owner's listener: which 0 onLoadCompleted, 1 onUpstreamDiscarded. */
public final class LoadDataTask implements Runnable {
    private final MergedHandler owner;
    private final Pair<Integer, MediaPeriodKey> eventPair;
    private final LoadData mediaLoadData;
    private final int which;

    public LoadDataTask(MergedHandler owner, Pair<Integer, MediaPeriodKey> eventPair, LoadData mediaLoadData,
            int which) {
        this.owner = owner;
        this.eventPair = eventPair;
        this.mediaLoadData = mediaLoadData;
        this.which = which;
    }

    @Override
    public void run() {
        MediaEventListener listener = ((EventDispatcher) owner.secondary).listener;
        if (which == 0) {
            listener.onLoadCompleted(eventPair.first, eventPair.second, mediaLoadData);
        } else {
            listener.onUpstreamDiscarded(eventPair.first, eventPair.second, mediaLoadData);
        }
    }
}
