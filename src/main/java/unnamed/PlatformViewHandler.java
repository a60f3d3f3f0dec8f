package unnamed;

/** The platform-views channel's calls for one view. */
public interface PlatformViewHandler {
    void onTrackSelected(ResizeRequest eventTime, MergedHelper formatInfo);

    void onTrackChanged(ViewCreationRequest eventTime);

    void onTrackBuffered(int eventTimeAsInt);

    long createMessage(ViewCreationRequest eventTime);

    void onBitrateUpdate(int eventTimeAsInt, double nas, double bps);

    void onSizeChanged(int eventTimeAsInt, int width);

    void boundsBecomeStable(int eventTimeAsInt);

    void onTouch(TouchEvent event);
}
