/*
 * Abstract zap information: a uid, a zap-info type, and a selected media type that subclasses read
 * and change.
 */
package tv.solvinia.mytvonline.live.zapper;

public abstract class InterfaceZapInfo {
    public abstract int getSelectedMediaType();

    public abstract String getUid();

    public abstract int getZapInfoType();

    public abstract void setSelectedMediaType(int selectedMediaType);
}
