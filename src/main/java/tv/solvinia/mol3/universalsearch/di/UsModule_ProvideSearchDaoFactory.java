/*
 * Builds a SearchDao from a UsRoomDatabase by delegating to UsModule.INSTANCE. Each get call first
 * asks the database provider for its instance, then passes it on; the static method lets callers
 * supply the database directly, and a null result fails Dagger's not-null check.
 */
package tv.solvinia.mol3.universalsearch.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.universalsearch.persistance.SearchDao;
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase;

public final class UsModule_ProvideSearchDaoFactory implements Provider {
  private final Provider<UsRoomDatabase> provideSearchRoomDatabaseProvider;

  public UsModule_ProvideSearchDaoFactory(Provider<UsRoomDatabase> provideSearchRoomDatabaseProvider) {
    this.provideSearchRoomDatabaseProvider = provideSearchRoomDatabaseProvider;
  }

  @Override
  public SearchDao get() {
    return provideSearchDao(provideSearchRoomDatabaseProvider.get());
  }

  public static SearchDao provideSearchDao(UsRoomDatabase provideSearchRoomDatabase) {
    return Preconditions.checkNotNullFromProvides(UsModule.INSTANCE.provideSearchDao(provideSearchRoomDatabase));
  }
}
