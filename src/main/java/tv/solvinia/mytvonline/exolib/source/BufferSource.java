package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;

/**
 * What a player reads a recorded or piped stream from: each reader opens its own Source.
 */
public interface BufferSource {
    interface Source {
        int read(byte[] buffer, int offset, int length) throws IOException;

        void close() throws IOException;
    }

    Source openSource() throws IOException;

    /** Reads into buffer for the given reader; -1 (C.RESULT_END_OF_INPUT) at the end. */
    int readSource(Source source, byte[] buffer, int offset, int length) throws IOException, InterruptedException;
}
