/*
 * Builds a UsRoomDatabase from a Context by delegating to UsModule.INSTANCE. get fetches the
 * context from its provider each time, and a null database fails Dagger's not-null check.
 */
package tv.solvinia.mol3.universalsearch.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase;

public final class UsModule_ProvideSearchRoomDatabaseFactory implements Provider {
  private final Provider<Context> contextProvider;

  public UsModule_ProvideSearchRoomDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsRoomDatabase get() {
    return provideSearchRoomDatabase(contextProvider.get());
  }

  public static UsRoomDatabase provideSearchRoomDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(UsModule.INSTANCE.provideSearchRoomDatabase(context));
  }
}
