package tv.solvinia.mytvonline.live.zapper;

/**
 * One zap request: the channel's name, stream url, channel type (0 TV, 1 other), zap type (0 a
 * portal channel, 1 a tuner channel), record key (the channel's uid) and user agent, and the media
 * type the detection found for it.
 */
public class ZapInfo extends InterfaceZapInfo {
    public final String id;
    public final String url;
    public final int channelType;
    public final int zapInfoType;
    public final String recordKey;
    public final String userAgent;
    private int selectedMediaType = -1;

    public ZapInfo(String id, String url, int channelType, int zapInfoType, String recordKey, String userAgent) {
        this.id = id;
        this.url = url;
        this.channelType = channelType;
        this.zapInfoType = zapInfoType;
        this.recordKey = recordKey;
        this.userAgent = userAgent;
    }

    @Override
    public int getSelectedMediaType() {
        return selectedMediaType;
    }

    @Override
    public String getUid() {
        return recordKey;
    }

    @Override
    public int getZapInfoType() {
        return zapInfoType;
    }

    @Override
    public void setSelectedMediaType(int selectedMediaType) {
        this.selectedMediaType = selectedMediaType;
    }

    @Override
    public String toString() {
        return "ZapInfo(" + id + ", " + url + ", " + recordKey + ")";
    }
}
