/*
 * Dagger factory that hands out the EpgDatabase from StreamModule.INSTANCE.provideEpgDatabase,
 * turning a null result into an exception.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.epg.EpgDatabase;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideEpgDatabase()} as a dependency.
 */
public final class StreamModule_ProvideEpgDatabaseFactory implements Provider<EpgDatabase> {
    @Override
    public EpgDatabase get() {
        return provideEpgDatabase();
    }

    public static StreamModule_ProvideEpgDatabaseFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EpgDatabase provideEpgDatabase() {
        // The module is called on every get(), and the factory keeps no reference to the database
        // it returns. Reuse of one instance therefore depends on the module.
        return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideEpgDatabase());
    }

    private static final class InstanceHolder {
        private static final StreamModule_ProvideEpgDatabaseFactory INSTANCE = new StreamModule_ProvideEpgDatabaseFactory();
    }
}
