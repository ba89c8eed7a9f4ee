package tv.solvinia.mol3

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask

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
