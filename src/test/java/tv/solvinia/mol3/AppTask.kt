package tv.solvinia.mol3

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask
import stubs.tv.TunerServiceStandIn
import stubs.tv.TvProviderStandIn

/**
 * Makes [base] the base activity of the app's task, as a launch from the home screen does
 * (BaseActivity sends a screen of any other task back to the intro).
 */
fun taskBasedOn(base: ComponentName) {
    val app = RuntimeEnvironment.getApplication()
    val task = ShadowAppTask.newInstance()
    Shadow.extract<ShadowAppTask>(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseActivity = base })
    shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
}

/**
 * Robolectric connects a bound service only with a binder it knows: each service the manifest declares
 * is created and answers bindService with its own binder; a component it does not declare (another
 * package's) is refused, as the system would. Returns the services created.
 */
@Suppress("UNCHECKED_CAST")
fun bindDeclaredServices(): Map<Class<*>, Service> {
    val app = RuntimeEnvironment.getApplication()
    val created = HashMap<Class<*>, Service>()
    val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services ?: return created
    val absent = ComponentName(app.packageName, "absent")
    shadowOf(app).setComponentNameAndServiceForBindService(absent, null)
    shadowOf(app).declareComponentUnbindable(absent)
    for (info in services) {
        val cls = Class.forName(info.name) as Class<Service>
        val intent = Intent(app, cls)
        val service = Robolectric.buildService(cls, intent).create().get().also { created[cls] = it }
        val binder = service.onBind(intent) ?: continue
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), binder)
    }
    return created
}

/**
 * Creates each content provider the manifest declares, as Android does when the app's process starts
 * (Robolectric creates one only when a resolver first asks for it): androidx.startup's provider starts
 * the process lifecycle. The startup registry and the process lifecycle's activity counts are
 * process-wide and outlive a test here: they start afresh, as in a new process.
 */
@Suppress("UNCHECKED_CAST")
fun startDeclaredProviders() {
    val app = RuntimeEnvironment.getApplication()
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    val owner = ProcessLifecycleOwner.get()
    for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
        ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers ?: return
    for (info in providers) {
        Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
    }
}

/**
 * The device's tuner service and the system's TV provider, which no machine here has, as their stand-ins
 * (stubs/stubs/tv): the TV provider answers `android.media.tv`, the tuner service TunerBinder's bind of its
 * intent. What is on air is the file the system property `tuner.air` names; without it no tuner is attached.
 */
fun startDeviceTuner() {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.buildContentProvider(TvProviderStandIn::class.java).create(ProviderInfo().apply { authority = "android.media.tv" })
    val tune = Intent("tv.solvinia.mytvonline.tunerservice.TUNE").setPackage("tv.solvinia.mytvonline.tunerservice.real")
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tune,
        ComponentName(tune.`package`!!, "tv.solvinia.mytvonline.tunerservice.TunerService"), TunerServiceStandIn(app))
}
