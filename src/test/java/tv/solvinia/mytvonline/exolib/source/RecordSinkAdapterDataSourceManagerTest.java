package tv.solvinia.mytvonline.exolib.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordSinkAdapterDataSourceManagerTest {

    /** Transport stream null packets (PID 0x1FFF) whose payload bytes count up. */
    private static byte[] nullPackets(int count) {
        byte[] data = new byte[188 * count];
        for (int p = 0; p < count; p++) {
            int at = p * 188;
            data[at] = 0x47;
            data[at + 1] = 0x1F;
            data[at + 2] = (byte) 0xFF;
            data[at + 3] = 0x10;
            for (int i = 4; i < 188; i++) data[at + i] = (byte) (p + i);
        }
        return data;
    }

    /** A recording that keeps what it is given. */
    private static final class CapturingSink implements RecordSink {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int opens;
        int ends;

        @Override public void onAttach() {}
        @Override public boolean isSinkOpen() { return opens > 0; }
        @Override public boolean isSinkLocked() { return false; }
        @Override public Object openSink(long a, long b, long c, long d) { opens++; return null; }
        @Override public int writeSink(ByteBuffer buffer, int flags) {
            int n = buffer.remaining();
            byte[] chunk = new byte[n];
            buffer.get(chunk);
            bytes.write(chunk, 0, n);
            return n;
        }
        @Override public void eofSink(long arg) { ends++; }
        @Override public void closeSink(long arg) {}
    }

    @Test
    public void streamReadByThePlayerReachesLivePipeAndRecording() throws Exception {
        byte[] stream = nullPackets(20);
        DataSource.Factory upstream = () -> new ByteArrayDataSource(stream);
        RecordSinkAdapterDataSourceManager manager =
                new RecordSinkAdapterDataSourceManager(Uri.parse("http://tv.example/live.ts"), 4, upstream, false, null);
        CapturingSink recording = new CapturingSink();
        manager.attachSink(recording);

        DataSource source = manager.createDataSource();
        source.open(new DataSpec(Uri.parse("http://tv.example/live.ts")));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        int read;
        // The live pipe is read as the stream goes, before the end of the stream closes it.
        ByteArrayOutputStream piped = new ByteArrayOutputStream();
        BufferSource.Source live = manager.getLiveSource().openSource();
        while ((read = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            played.write(buffer, 0, read);
            int got = manager.getLiveSource().readSource(live, buffer, 0, buffer.length);
            piped.write(buffer, 0, got);
        }
        source.close();

        assertArrayEquals(stream, played.toByteArray());
        assertArrayEquals(stream, piped.toByteArray());
        assertArrayEquals(stream, recording.bytes.toByteArray());
        assertEquals(1, recording.opens);
        assertEquals(1, recording.ends);
    }
}
