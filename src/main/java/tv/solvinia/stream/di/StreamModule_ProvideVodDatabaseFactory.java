/*
 * Dagger factory exposing the VodDatabase from StreamModule.INSTANCE.provideVodDatabase, with null
 * rejected by checkNotNullFromProvides.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.vod.VodDatabase;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideVodDatabase()} as a dependency.
 */
public final class StreamModule_ProvideVodDatabaseFactory implements Provider<VodDatabase> {
  @Override
  public VodDatabase get() {
    return provideVodDatabase();
  }

  public static StreamModule_ProvideVodDatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VodDatabase provideVodDatabase() {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideVodDatabase());
  }

  /**
   * The one shared instance is built when create() first loads this holder. No database is created
   * until get() or provideVodDatabase runs.
   */
  private static final class InstanceHolder {
    private static final StreamModule_ProvideVodDatabaseFactory INSTANCE = new StreamModule_ProvideVodDatabaseFactory();
  }
}
