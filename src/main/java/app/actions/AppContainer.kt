package app.actions

import app.ads.AdAdapter
import app.ads.AdManager
import app.ads.NoOpConsentManager
import app.ads.RewardedAds
import app.ai.AiClient
import app.ai.AiKeyStore
import app.ai.TranslationService
import app.ai.TranslationService2
import app.auth.account.CloudClient
import app.books.db.DatabaseFactory
import app.catalog.BookPathResolver
import app.catalog.BookRepository
import app.catalog.BookStorage
import app.catalog.MangaRepository
import app.catalog.RatingPrompter
import app.speech.SpeechPlayer
import app.images.ImageCacheLoader
import app.catalog.SearchRepository
import app.home.AuthorPhotos
import app.updates.Updates
import app.session.SessionManager
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.cloud.RemoteConfig
import com.zalmebex.app.data.db.LibraDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import app.reader2.NoteStore
import java.io.File

/**
 * Builds each shared service once, in dependency order: constructors take objects created above
 * them, and Kotlin rejects reading a val before it is assigned.
 */
class AppContainer(app: LibraApp) {

    val httpClient: OkHttpClient
    val contentManager: SpeechPlayer
    val sessionManager: SessionManager
    val apiService: BookRepository
    val imageLoader: ImageCacheLoader
    val syncManager: MangaRepository
    val cloudSync: RemoteConfig
    val repository: BookStorage
    val libraryStore: BookPathResolver
    val catalog: AiClient
    val readingManager: CloudClient
    val diskCache: TranslationService2
    val localStore: SearchRepository
    val notifier: RatingPrompter
    val adProvider: AdAdapter
    val preferences: AppPreferences

    init {
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(15L, unit)
        builder.readTimeout(60L, unit)
        builder.interceptors().add(RequestInterceptor())
        // Every network service below shares this one client, so settings made on the builder
        // reach all of them.
        httpClient = builder.build()
        val database = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").build() as LibraDatabase
        contentManager = SpeechPlayer(app)
        val keyStore = AiKeyStore(app)
        sessionManager = SessionManager(app)
        apiService = BookRepository(httpClient)
        val imageCache = ImageCacheLoader()
        imageCache.httpClient = httpClient
        // Creation of the disk cache is deferred until its first access, so startup does not pay
        // for it.
        imageCache.diskCache = lazy(ContainerSupplier(19))
        // ConcurrentHashMap rejects null keys and values.
        imageCache.memoryCache = ConcurrentHashMap()
        imageCache.pendingRequests = ConcurrentHashMap()
        imageLoader = imageCache
        syncManager = MangaRepository(app, httpClient)
        cloudSync = RemoteConfig(app, httpClient)
        repository = BookStorage(app, database, httpClient, ConfigSupplier(this, 0))
        libraryStore = BookPathResolver(app, database, repository)
        val dao = database.dao()
        localStore = SearchRepository(app)
        // Needs localStore, keyStore, sessionManager, cloudSync and the dao, so it must come
        // after all of them.
        catalog = AiClient(httpClient, localStore, keyStore, dao, sessionManager, cloudSync)
        readingManager = CloudClient(httpClient, keyStore, libraryStore)
        // Takes catalog, so it comes after it.
        diskCache = TranslationService2(catalog, TranslationService(), app.cacheDir, ConfigSupplier(this, 1))
        notifier = RatingPrompter(app)
        preferences = AppPreferences(app)
        // Ads are only set up when an ad unit id is configured.
        adProvider = if (!"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX".isBlank()) {
            val testAds = ConfigSupplier(this, 2)
            // The ad events (placement, event) have no consumer in the app.
            AdManager(app, contentManager, { testAds() == true }, { _, _ -> })
        } else {
            NoOpConsentManager
        }
    }

    /** Writers' photos for the home tab's featured author. */
    val authorPhotos = AuthorPhotos(this)

    /** Play's in-app update check. */
    val updates = Updates(app)

    /** The rewarded ad of the shared AI daily limit. */
    val rewardedAds = RewardedAds(adProvider, cloudSync)

    /** The reader's notes, kept from its AI panel. */
    val notes = NoteStore(File(app.filesDir, "notes.jsonl"))

    /** The app-wide text scale, over the reader's own (the spoken text's); nothing sets another yet. */
    val textScale: kotlinx.coroutines.flow.StateFlow<Float> = kotlinx.coroutines.flow.MutableStateFlow(1f)

}
