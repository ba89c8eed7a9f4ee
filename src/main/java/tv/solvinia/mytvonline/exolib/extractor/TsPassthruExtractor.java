/*
 * Extractor that accepts any input and reads it in large chunks, counting the bytes and discarding
 * them without creating any tracks. init gives it an unseekable seek map with unknown duration.
 * read returns RESULT_END_OF_INPUT at end of input, and sleeps 20 ms after a partial chunk before
 * returning RESULT_CONTINUE.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;

import java.io.IOException;

public class TsPassthruExtractor implements Extractor {

    public static class Factory implements ExtractorsFactory {
        public Factory() {
        }

        @Override
        public Extractor[] createExtractors() {
            return new Extractor[]{new TsPassthruExtractor()};
        }

    }

    public byte[] buffer;

    public int bytesRead = 0;

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Always accepts, so this extractor claims any input it is offered.
        return true;
    }

    @Override
    public void init(ExtractorOutput output) {
        Log.i("SolviniaExo", "init Null Extractor");
        // 2000 TS packets
        buffer = new byte[376000];
        output.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void release() {
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // Every read overwrites the same buffer, so the data is dropped. Only the running total in
        // bytesRead is kept.
        int result = input.read(buffer, 0, buffer.length);
        if (result == C.RESULT_END_OF_INPUT) {
            return RESULT_END_OF_INPUT;
        }
        bytesRead += result;
        // A short read pauses the loading thread for 20 ms.
        if (result < buffer.length) {
            // Less than a full buffer was available, wait a little
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return RESULT_CONTINUE;
        }
        return RESULT_CONTINUE;
    }

}
