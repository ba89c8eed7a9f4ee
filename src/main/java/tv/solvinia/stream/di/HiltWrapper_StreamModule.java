/*
 * Empty Dagger module installed in Hilt's SingletonComponent; it declares no bindings itself.
 */
package tv.solvinia.stream.di;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn({ SingletonComponent.class })
public final class HiltWrapper_StreamModule {
}
