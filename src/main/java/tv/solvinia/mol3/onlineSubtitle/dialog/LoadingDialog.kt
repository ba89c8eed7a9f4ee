/*
 * Shows a title-less loading dialog: onCreate sets the no-title style with the app's dialog theme,
 * and onCreateView inflates the loading layout as the dialog's content.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.real.R

class LoadingDialog : DialogFragment() {

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to the container here, because the fragment adds the returned
        // view itself.
        return inflater.inflate(R.layout.layout_loading, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }
}
