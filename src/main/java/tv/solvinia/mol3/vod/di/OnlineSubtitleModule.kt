/*
 * Dagger module for subtitle dependencies: a new OnlineSubtitle from its factory on each request,
 * and an AttributeFactory over the application's assets, which requires the Application to be
 * MyTvOnlineApp.
 */
package tv.solvinia.mol3.vod.di

import android.app.Application
import dagger.Module
import dagger.Provides
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory
import tv.solvinia.onlinesubtitles.OnlineSubtitle

@Module
object OnlineSubtitleModule {

    @Provides
    fun provideOnlineSubtitle(): OnlineSubtitle {
        return OnlineSubtitle.create()
    }

    @Provides
    fun provideAttributeFactory(app: Application): AttributeFactory {
        require(app is MyTvOnlineApp)
        return AttributeFactory(app.assets)
    }
}
