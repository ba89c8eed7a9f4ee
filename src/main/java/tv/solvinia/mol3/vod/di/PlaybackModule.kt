/*
 * Dagger module that supplies playback dependencies from the application: its TurnOffMgr and
 * PackageManager, and an ExternalPlayerManager built from that PackageManager. Each require check
 * throws IllegalArgumentException when the injected Application is not a MyTvOnlineApp.
 */
package tv.solvinia.mol3.vod.di

import android.app.Application
import android.content.pm.PackageManager
import dagger.Module
import dagger.Provides
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.TurnOffMgr
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager

@Module
object PlaybackModule {

    @Provides
    fun provideSleepService(app: Application): TurnOffMgr {
        require(app is MyTvOnlineApp)
        return app.turnOffMgr
    }

    @Provides
    fun providePackageManager(app: Application): PackageManager {
        require(app is MyTvOnlineApp)
        return app.packageManager
    }

    @Provides
    fun provideExternalPlayerManager(packageManager: PackageManager): ExternalPlayerManager {
        return ExternalPlayerManager(packageManager)
    }
}
