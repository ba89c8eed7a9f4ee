/*
 * Hilt bindings in the singleton component that chain the application context into the Room
 * database, then its search DAO, then the repository. Injecting UsRepository therefore resolves
 * the whole chain.
 */
package tv.solvinia.mol3.universalsearch.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import tv.solvinia.mol3.universalsearch.persistance.SearchDao
import tv.solvinia.mol3.universalsearch.persistance.UsRepository
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase

@Module
@InstallIn(SingletonComponent::class)
object UsModule {
    /**
     * This provider has no scope annotation, so Hilt calls it again for each request.
     */
    @Provides
    fun provideSearchRoomDatabase(@ApplicationContext context: Context): UsRoomDatabase {
        return UsRoomDatabase.getDatabase(context)
    }

    @Provides
    fun provideSearchDao(database: UsRoomDatabase): SearchDao {
        return database.searchDao()
    }

    @Provides
    fun provideSearchRepository(searchDao: SearchDao): UsRepository {
        return UsRepository(searchDao)
    }
}
