/*
 * Shows two tab buttons, portal and playlist, and swaps the matching add form into one shared
 * container below them. Focusing a button opens its form, clicking it moves focus into the form,
 * and losing focus to anything outside the container removes the form. A custom focus search keeps
 * D-pad moves between the buttons, the form and viewToLeft. Back press walks out in reverse: from
 * the form to its button, then from the button to viewToLeft.
 */
package tv.solvinia.mol3.register.server.add

import android.view.View
import android.widget.Button
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentManagerActivity.StartWith
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.stream.R

class AddServerContainerFragment(
    private var startWith: StartWith = StartWith.STANDARD,
    private val viewToLeft: View
) : ModifyServerContainerFragment(), BackPressFragment {


    override fun getTitle(): String {
        return getString(R.string.content_sources)
    }

    override fun initView(view: ModifyFragmentLayout) {
        // Each button keeps the one form instance made here for focus-driven opens. The startWith
        // branches below create separate instances with includeBackPress set to true.
        initButton(addPortalButton, AddPortalFragment(), TAG_ADD_PORTAL_FRAGMENT)
        initButton(addPlaylistButton, AddPlayListFragment(), TAG_ADD_PLAYLIST_FRAGMENT)
        // startWith opens a form at most once. After it is reset to STANDARD, a later initView
        // opens nothing until a button gains focus. For example, ADD_PLAYLIST selects the playlist
        // button and shows AddPlayListFragment(true).
        when (startWith) {
            StartWith.ADD_PORTAL -> {
                addPortalButton.isSelected = true
                replaceFragment(addPortalButton, AddPortalFragment(true))
                startWith = StartWith.STANDARD
            }

            StartWith.ADD_PLAYLIST -> {
                addPlaylistButton.isSelected = true
                replaceFragment(addPlaylistButton, AddPlayListFragment(true))
                startWith = StartWith.STANDARD
            }

            else -> {
                // do nothing
            }
        }

        view.setFocusListener(object : ModifyFragmentLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int, next: View?): View? {
                // Up from either button and right from the playlist button return null, and down
                // from either button always goes to the form container. Left from the portal
                // button goes to viewToLeft, and every other move keeps the proposed next view.
                return when (direction) {
                    View.FOCUS_UP -> {
                        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) {
                            null
                        } else {
                            if (fragmentContainer.hasFocus()) {
                                if (parentFragmentManager.findFragmentByTag(TAG_ADD_PLAYLIST_FRAGMENT) != null) addPlaylistButton else addPortalButton
                            }
                            next
                        }
                    }

                    View.FOCUS_DOWN -> {
                        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) fragmentContainer
                        else null
                    }

                    View.FOCUS_LEFT -> {
                        if (addPortalButton.hasFocus()) {
                            viewToLeft
                        } else next
                    }

                    View.FOCUS_RIGHT -> {
                        if (addPlaylistButton.hasFocus()) {
                            null
                        } else next
                    }

                    else -> next
                }
            }
        })
    }

    private fun initButton(button: Button, linkedFragment: ModifyServerFragment, tag: String) {
        button.setOnFocusChangeListener { v, hasFocus ->
            // Focus that falls back onto a button while the server screen is being replaced opens no form.
            if (parentFragmentManager.findFragmentByTag("ServerFragment")?.isRemoving == true) return@setOnFocusChangeListener
            if (hasFocus) {
                button.isSelected = true
                val add = parentFragmentManager.findFragmentByTag(tag)
                // A form is swapped in only when no fragment has this tag, or when its view is
                // missing or hidden. Refocusing a button whose form is already showing therefore
                // does not rebuild it.
                if (add == null || add.view == null || add.view?.isShown == false) {
                    replaceFragment(button, linkedFragment)
                }
            } else if (fragmentContainer.hasFocus() == false) {
                button.isSelected = false
                removeAddServerFragment()
            }
        }
        button.setOnClickListener {
            fragmentContainer.requestFocus()
        }
    }

    override fun onBackPressed(): Boolean {
        // From a button, and only while this fragment's view holds focus, this drops the form,
        // clears both selections and sends focus to viewToLeft.
        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) {
            view?.let {
                if (it.hasFocus()) {
                    removeAddServerFragment()
                    addPortalButton.isSelected = false
                    addPlaylistButton.isSelected = false
                    viewToLeft.requestFocus()
                    return true
                }
            }
        } else {
            // From inside a form, focus returns to the button that owns that form type. A second
            // back press then leaves through the button branch above.
            val containerFragment = parentFragmentManager.findFragmentById(tv.solvinia.mol3.real.R.id.modify_server_fragment_container)
            containerFragment?.let {
                if (it.view?.hasFocus() == true) {
                    when (it) {
                        is AddPortalFragment -> {
                            addPortalButton.requestFocus()
                            return true
                        }

                        is AddPlayListFragment -> {
                            addPlaylistButton.requestFocus()
                            return true
                        }
                    }
                }
            }
        }

        // False tells the caller that back was not consumed here.
        return false
    }

    private fun replaceFragment(forwardFocusButton: Button, fragment: ModifyServerFragment) {
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        // Each form gets a listener that sends upward focus to the button that opened it and
        // returns null for every other direction.
        fragment.listener = object : OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, view: View?): View? {
                return if (direction == View.FOCUS_UP) {
                    forwardFocusButton
                } else null
            }
        }
        // The tag follows the button, which lets initButton find an already shown form by tag.
        // Because this is a replace, the container holds at most one form at a time.
        val tag = if (forwardFocusButton == addPlaylistButton) TAG_ADD_PLAYLIST_FRAGMENT else TAG_ADD_PORTAL_FRAGMENT
        fragmentTransaction.replace(tv.solvinia.mol3.real.R.id.modify_server_fragment_container, fragment, tag).commit()
    }

    private fun removeAddServerFragment() {
        // Removes whatever form occupies the container; when the container is empty it does
        // nothing.
        parentFragmentManager.findFragmentById(tv.solvinia.mol3.real.R.id.modify_server_fragment_container)?.let {
            parentFragmentManager.beginTransaction()
                .remove(it).commit()
        }
    }

    companion object {
        private const val TAG_ADD_PORTAL_FRAGMENT = "AddPortalFragment"
        private const val TAG_ADD_PLAYLIST_FRAGMENT = "AddPlayListFragment"
    }
}
