/*
 * Hilt bindings for shared infrastructure: an optional backend client, the Room database and its
 * DAO, the preferences DataStore, and the routing interface bound to its OSM implementation.
 * Providers marked @Singleton build one instance per process; the DAO and routing providers are
 * unscoped and run again for each injection.
 */
package com.zallenex.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import com.russhwolf.settings.SharedPreferencesSettings
import com.zallenex.app.BuildConfig
import com.zallenex.app.data.cache.CachedStopDao
import com.zallenex.app.data.cache.ZallenexDatabase
import com.zallenex.app.data.routing.OsmRoutingProvider
import com.zallenex.app.data.routing.RoutingProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.SettingsCodeVerifierCache
import io.github.jan.supabase.auth.SettingsSessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * The backend client, or null when no backend URL is set (every repository then runs
     * unconfigured). The session is kept in the app's own shared preferences.
     */
    @Provides
    @Singleton
    fun provideSupabaseClient(@ApplicationContext context: Context): SupabaseClient? =
        if (BuildConfig.SUPABASE_URL.isBlank()) null
        else createSupabaseClient(BuildConfig.SUPABASE_URL, BuildConfig.SUPABASE_ANON_KEY) {
            // Auth keeps its session and PKCE code verifier in one private SharedPreferences file,
            // so a sign-in survives restarts and the verifier is still there when the redirect
            // returns.
            install(Auth) {
                // The OAuth redirect: the manifest's deep-link intent filter has the same scheme
                // and host.
                scheme = "zallenex"
                host = "login-callback"
                val settings = SharedPreferencesSettings(
                    context.getSharedPreferences("supabase_auth", Context.MODE_PRIVATE),
                )
                sessionManager = SettingsSessionManager(settings)
                codeVerifierCache = SettingsCodeVerifierCache(settings)
            }
            // These are the database, edge-function and file-storage plugins reached through this
            // client.
            install(Postgrest)
            install(Functions)
            install(Storage)
        }

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ZallenexDatabase =
        Room.databaseBuilder(context, ZallenexDatabase::class.java, "zallenex.db").build()

    /**
     * Unscoped: each injection asks the singleton database for its DAO.
     */
    @Provides
    fun provideCachedStopDao(db: ZallenexDatabase): CachedStopDao = db.cachedStops()

    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("zallenex_prefs") }

    /**
     * Binds the interface to OsmRoutingProvider; unscoped, so each consumer gets its own instance.
     */
    @Provides
    fun provideRoutingProvider(provider: OsmRoutingProvider): RoutingProvider = provider
}
