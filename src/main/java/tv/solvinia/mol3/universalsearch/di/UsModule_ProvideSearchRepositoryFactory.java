/*
 * Builds a UsRepository from a SearchDao by delegating to UsModule.INSTANCE. get resolves the DAO
 * from its provider on every call; the static method takes the DAO directly, and a null result
 * fails Dagger's not-null check.
 */
package tv.solvinia.mol3.universalsearch.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.universalsearch.persistance.SearchDao;
import tv.solvinia.mol3.universalsearch.persistance.UsRepository;

public final class UsModule_ProvideSearchRepositoryFactory implements Provider {
  private final Provider<SearchDao> provideSearchDaoProvider;

  public UsModule_ProvideSearchRepositoryFactory(Provider<SearchDao> provideSearchDaoProvider) {
    this.provideSearchDaoProvider = provideSearchDaoProvider;
  }

  @Override
  public UsRepository get() {
    return provideSearchRepository(provideSearchDaoProvider.get());
  }

  public static UsRepository provideSearchRepository(SearchDao provideSearchDao) {
    return Preconditions.checkNotNullFromProvides(UsModule.INSTANCE.provideSearchRepository(provideSearchDao));
  }
}
