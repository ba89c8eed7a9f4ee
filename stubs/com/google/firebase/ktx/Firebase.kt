// Stand-in for the Firebase Kotlin entry object (com.google.firebase:firebase-common-ktx, whose
// served version does not match firebase-common here); the ktx extensions hang off it.
package com.google.firebase.ktx

object Firebase
