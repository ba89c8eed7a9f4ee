package tv.solvinia.mytvonline.exolib.upstream;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

/**
 * UDP (unicast or multicast) stream reading for the players.
 */
public final class SolviniaUdpSource {
    private SolviniaUdpSource() {}

    /** Makes UDP sources that take whole datagrams up to the largest UDP payload. */
    public static final class UdpDataSourceFactory implements DataSource.Factory {
        private static final int MAX_PACKET_SIZE = 65507;

        @Override
        public DataSource createDataSource() {
            return new UdpDataSource(MAX_PACKET_SIZE);
        }
    }
}
