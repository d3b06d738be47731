package com.valmelor.global.gamesdk

import android.content.SharedPreferences
import android.os.Looper
import android.provider.Settings
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.network.ApiClient
import com.valmelor.global.gamesdk.proguard.util.Prefs
import gameserver.GameServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs the main looper, its clock moving on, until the condition holds; fails after 10 s. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** Sets (or, for null, removes) one of the application's meta-data, as the manifest would. */
fun setMetaData(key: String, value: String?) {
    val app = RuntimeEnvironment.getApplication()
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    if (value == null) metaData.remove(key) else metaData.putString(key, value)
}

/**
 * Starts the game-server stand-in with the given ad config (the shipped one by default) and points
 * the SDK at it. The device gets the android id that a real one always has.
 */
fun startServer(adConfigJson: String? = null): GameServer {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-android-id")
    val config = adConfigJson?.let { Files.writeString(Files.createTempFile("ad_config", ".json"), it) }
    val server = GameServer.start(0, config ?: GameServer.DEFAULT_CONFIG)
    setMetaData(ApiClient.SERVER_URL_KEY, server.url())
    return server
}

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/**
 * Forgets what earlier tests in this JVM left in the SDK's singletons: the registered reporters and,
 * unless kept as across launches, the stored values.
 */
fun resetSdk(keepPrefs: Boolean = false) {
    val prefs = Prefs::class.java.getDeclaredField("prefsLazy").apply { isAccessible = true }.get(Prefs) as Lazy<*>
    if (!keepPrefs && prefs.isInitialized()) (prefs.value as SharedPreferences).edit().clear().commit()
    (EventStatsManager::class.java.getDeclaredField("reporters").apply { isAccessible = true }.get(EventStatsManager) as ArrayList<*>).clear()
    GameSdk::class.java.getDeclaredField("eventStatsInitialized").apply { isAccessible = true }.setBoolean(GameSdk, false)
}

/** Runs the main looper for 2 s of its clock, in real time too, so that what should not happen has had its chance. */
fun settle() = repeat(20) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(20)
}
