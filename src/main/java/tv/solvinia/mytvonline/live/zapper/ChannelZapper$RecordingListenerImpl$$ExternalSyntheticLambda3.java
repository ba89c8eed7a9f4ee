/*
 * Runnable that holds a RecordingListenerImpl, an int and three long values, and on run() hands
 * them to RecordingListenerImpl.dispatchStatusUpdate. The status dispatch can therefore be
 * deferred to whichever thread runs it.
 */
package tv.solvinia.mytvonline.live.zapper;

public final /* synthetic */ class ChannelZapper$RecordingListenerImpl$$ExternalSyntheticLambda3 implements Runnable {
    public final /* synthetic */ ChannelZapper.RecordingListenerImpl f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ long f$3;
    public final /* synthetic */ long f$4;

    public /* synthetic */ ChannelZapper$RecordingListenerImpl$$ExternalSyntheticLambda3(ChannelZapper.RecordingListenerImpl recordingListenerImpl, int i, long j, long j2, long j3) {
        this.f$0 = recordingListenerImpl;
        this.f$1 = i;
        this.f$2 = j;
        this.f$3 = j2;
        this.f$4 = j3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The arguments are passed in the order they were captured.
        ChannelZapper.RecordingListenerImpl.dispatchStatusUpdate(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
