/*
 * Abstract pipe that is both a RecordSink for writing and a BufferSource for reading, adding ways
 * to set an overflow callback, drop queued buffers, skip to a keyframe and reset.
 */
package tv.solvinia.mytvonline.exolib.source;

public abstract class BufferPipe implements RecordSink, BufferSource {

    public abstract void setSinkOverflow(OnSinkOverflow sinkOverflow);
    public abstract void pollBuffer(int count);
    public abstract int  pollToKeyframe(boolean pollToEnd);
    public abstract void reset();
}
