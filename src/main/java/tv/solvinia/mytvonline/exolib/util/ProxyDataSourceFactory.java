package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A factory that hands out one existing data source, so a media source reads through it.
 */
public final class ProxyDataSourceFactory implements DataSource.Factory {
    private final DataSource dataSource;

    public ProxyDataSourceFactory(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public DataSource createDataSource() {
        return dataSource;
    }
}
