/*
 * Lets the user walk storage folders on a leanback guided-step screen and pick a file whose
 * extension is in the caller's "extension_list" extra, then returns that file's path. The root
 * list shows internal storage and each mounted volume. Clicking a folder pushes the clicked id
 * onto idStack and goes down one level. Clicking ".." or sending any key event goes back up and
 * pops that id to restore the selection. currentPath and currentDepth track the current location
 * and must change together.
 */
package tv.solvinia.mol3.filemanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import device.solvinia.util.storage.FStorageManager
import java.io.File
import java.util.Stack
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

class FileBrowseFragment : GuidedStepSupportFragment(), IDispatchKeyEvent {
    /**
     * Read once, on first use. If the extra is absent the list is empty, so only folders are
     * listed.
     */
    val extensionList: ArrayList<String> by lazy {
        activity?.intent?.getStringArrayListExtra("extension_list") ?: arrayListOf()
    }

    init {
        activity?.let { it.intent.getStringArrayListExtra("extension_list") }
    }

    private var currentPath = ""
    private var currentDepth = 0
    /**
     * Holds one clicked position per level on the way down, and prev pops one to reselect the
     * folder it came from. This works because each action id equals its position in the list.
     */
    private var idStack = Stack<Long>()
    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = activity?.getString(tv.solvinia.stream.R.string.choose_file) ?: ""
        // Joins the extensions with commas and appends the "limited" text as a postfix, e.g. [mp4,
        // mkv] gives "mp4,mkv " followed by that text.
        val extensions = extensionList.joinToString(",", postfix = " ${activity?.getString(tv.solvinia.stream.R.string.limited) ?: ""}")

        val icon = activity?.getDrawable(R.drawable.baseline_folder_24)
        return GuidanceStylist.Guidance(title, "", extensions, icon)
    }
    /**
     * Builds the root list, where id 0 is internal storage and volume i gets id i+1, and resets
     * the location to depth 0 with an empty path.
     */
    fun createBaseActions(): MutableList<GuidedAction> {
        val list = mutableListOf<GuidedAction>()
        var action = GuidedAction.Builder(context).id(0)
            .icon(context?.getDrawable(R.drawable.baseline_folder_24))
            .title("Internal Storage").hasNext(true).build()
        list.add(action)
        FStorageManager.getInstance().storageInfoList?.let { storageInfoList ->
            if(storageInfoList.isNotEmpty()) {
                storageInfoList.forEachIndexed { index, storageInfo ->
                    action = GuidedAction.Builder(context)
                        .id(index.toLong() + 1)
                        .icon(context?.getDrawable(R.drawable.baseline_folder_24))
                        .title(storageInfo.mountPath).hasNext(true)
                        .build()
                    list.add(action)
                }
            }
        }
        currentDepth = 0
        currentPath = ""
        return list
    }
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        createBaseActions().let {
            if(it.isNotEmpty()) {
                it.forEach { action ->
                    actions.add(action)
                }
            }
        }
        super.onCreateActions(actions, savedInstanceState)
    }
    /**
     * Exact, case-sensitive match against File.extension, which is the text after the last dot, so
     * clip.MP4 does not match an entry "mp4".
     */
    fun checkExtension(fileExtension: String): Boolean {
        extensionList.forEach {
            if(it == fileExtension) {
                return true
            }
        }
        return false
    }
    fun fetchFolder(base: String, name:String? = null) {
        debugLog("fetchFolder >> $base")
        // The header is updated even when the folder cannot be listed.
        guidanceStylist.titleView.text = base.substringAfterLast("/")
        guidanceStylist.descriptionView.text = base
        val folder = File(base)
        val actionList = mutableListOf<GuidedAction>()
        // If base is missing or is not a directory, the current actions stay as they are.
        if(folder.exists() && folder.isDirectory)  {
            var index = 0
            // walkTopDown yields the start folder itself first, so index 0 is the folder being
            // shown. It is titled "..", and because it is a directory it acts as the way up.
            val matchedFiles = folder.walkTopDown()
                .maxDepth(1)
                .filter { file -> file.isDirectory || checkExtension(file.extension)}
            matchedFiles.forEach { file ->
                actionList.add(
                    GuidedAction.Builder(context).id(index.toLong())
                        .icon(if(file.isDirectory) context?.getDrawable(R.drawable.baseline_folder_24) else context?.getDrawable(R.drawable.baseline_file_24))
                        .title(if(index == 0) ".." else file.name).hasNext(file.isDirectory)
                        .build())
                index++
            }
            super.setActions(actionList)
        }
    }
    fun prev() {
        // At depth 1 the parent is the root list. createBaseActions also resets the depth and
        // path, so nothing is decremented here.
        if(currentDepth == 1) {
            super.setActions(createBaseActions())
        } else {
            // e.g. "/storage/emulated/0/Movies" becomes "/storage/emulated/0".
            val newPath = currentPath.substringBeforeLast("/")
            fetchFolder(newPath)
            currentPath = newPath
            currentDepth--
        }
        // Each push in onGuidedActionClicked is matched by this pop. Stack.pop throws
        // EmptyStackException when the stack is empty.
        setSelectedActionPosition(idStack.pop().toInt())
        debugLog("idStack >> $idStack")
    }

    fun next(folderName: String) {
        val newPath = if(folderName == "Internal Storage") {
            Environment.getExternalStorageDirectory().path
        } else {
            // A title starting with '/' is appended to currentPath as it is. At the root
            // currentPath is "", so a mount path like "/mnt/usb" becomes the new path.
            if(folderName[0] == '/') {
                currentPath + folderName.substring(0)
            } else {
                "$currentPath/$folderName"
            }
        }
        // Lists the new folder, then records it as current and selects its ".." entry at position
        // 0.
        fetchFolder(newPath)
        currentPath = newPath
        currentDepth++
        setSelectedActionPosition(0)
    }
    override fun onGuidedActionClicked(action: GuidedAction?) {
        if(action != null) {
            if(action.hasNext()) {
                // Only folders have hasNext, so this branch handles navigation. Any folder other
                // than ".." first records its clicked position, then descends.
                if(action.title == "..") {
                    prev()
                } else {
                    idStack.add(action.id)
                    next(action.title.toString())
                }
            } else {
                activity?.let {
                    val intent = Intent()
                    // Files are only listed inside a folder, so currentPath is set here. The
                    // chosen file's full path goes back to the caller under "path".
                    intent.putExtra("path", "$currentPath/${action.title}")
                    it.setResult(Activity.RESULT_OK, intent)
                    it.finish()
                }
            }
        }
        super.onGuidedActionClicked(action)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Any key event goes up one level while below the root and is consumed. At the root the
        // activity closes and false is returned.
        if(currentDepth != 0) {
            prev()
            return true;
        } else {
            activity?.finish()
        }
        return false
    }

    companion object {
        val TAG: String = "FileBrowseFragment"
        fun debugLog(msg: String) = Clog.d(TAG, msg)
    }
}
