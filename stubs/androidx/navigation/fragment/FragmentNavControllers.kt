// Stands in for androidx.navigation:navigation-fragment-ktx (not served by the registry):
// the one extension the VOD and search screens call, over navigation-fragment's NavHostFragment.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
