/*
 * Passes one load event to a media event listener. The constructor captures the window index and
 * period key pair, the load info, the media load data and a selector, and run later calls the
 * matching callback. The listener is read from the owner's dispatcher only when run executes, not
 * when the task is built.
 */
package unnamed;

import android.util.Pair;

/**
 * Hands a load event to the owner's listener: which 0 onLoadStarted, 1 onLoadCompleted, 2 onLoadCanceled,
 * 3 onDownstreamFormatChanged, 4 onUpstreamDiscarded.
 */
public class LoadEventTask implements Runnable {
    private final MergedHandler owner;
    private final Pair<Integer, MediaPeriodKey> eventPair;
    private final LoadInfo eventInfo;
    private final LoadData mediaLoadData;
    private final int which;

    public LoadEventTask(MergedHandler owner, Pair<Integer, MediaPeriodKey> eventPair, LoadInfo eventInfo,
            LoadData mediaLoadData, int which) {
        this.owner = owner;
        this.eventPair = eventPair;
        this.eventInfo = eventInfo;
        this.mediaLoadData = mediaLoadData;
        this.which = which;
    }

    @Override
    public void run() {
        // The cast assumes owner.secondary is an EventDispatcher; any other object there throws
        // ClassCastException when the task runs.
        MediaEventListener listener = ((EventDispatcher) owner.secondary).listener;
        if (which == 0) {
            listener.onLoadStarted(eventPair.first, eventPair.second, eventInfo, mediaLoadData);
        } else if (which == 1) {
            listener.onLoadCompleted(eventPair.first, eventPair.second, eventInfo, mediaLoadData);
        } else if (which == 2) {
            listener.onLoadCanceled(eventPair.first, eventPair.second, eventInfo, mediaLoadData);
        } else if (which == 3) {
            listener.onDownstreamFormatChanged(eventPair.first, eventPair.second, mediaLoadData);
        } else {
            // Any which other than 0 to 3, for example 7, lands here as onUpstreamDiscarded;
            // eventInfo is not passed on for this case or the format-change case.
            listener.onUpstreamDiscarded(eventPair.first, eventPair.second, mediaLoadData);
        }
    }
}
