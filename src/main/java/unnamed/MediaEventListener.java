/*
 * Callbacks for the load events of one media period, each naming the window index and period key;
 * load-level events also carry the load info. LoadEventTask dispatches every callback except
 * onLoadError.
 */
package unnamed;

import java.io.IOException;

/** Receives a media source's load events. */
public interface MediaEventListener {
    void onLoadStarted(int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, MediaPeriodKey mediaPeriodId, LoadData mediaLoadData);

    void onUpstreamDiscarded(int windowIndex, MediaPeriodKey mediaPeriodId, LoadData mediaLoadData);

    void onLoadError(int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData,
            IOException error, boolean wasCanceled);
}
