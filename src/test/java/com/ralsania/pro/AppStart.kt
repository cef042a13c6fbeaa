/*
 * Boots the app the way a launcher and the system would, then prints what each surface shows. It
 * takes the launcher activity's class from the package manager's launch intent, runs it through
 * its full lifecycle, and prints every text in its Compose semantics tree. It then looks up the
 * one service in the package that answers the android.view.InputMethod action and creates it. It
 * finds a KeyboardView in the service's input view, starts input on a focused EditText, and prints
 * the key labels row by row.
 */
package com.ralsania.pro

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.ralsania.pro.ime.focusedEditText
import com.ralsania.pro.ime.startInputView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app in Robolectric as Android would on a phone: `mvn -q test -Dtest=AppStart`.
 * It prints what it sees and asserts nothing, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // The activity class is read from the manifest's launcher entry, so its name is never
        // written here; !! stops the run if the package has no launcher.
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val activity = Robolectric.buildActivity(classOf<Activity>(launch.component!!.className), launch).setup().get()
        println("== ${activity.javaClass.simpleName}")
        activity.texts().forEach(::println)

        val imeIntent = Intent("android.view.InputMethod").setPackage(application.packageName)
        // single() throws if the package declares no input method service, or more than one.
        val imeName = application.packageManager.queryIntentServices(imeIntent, 0).single().serviceInfo.name
        val ime = Robolectric.buildService(classOf<InputMethodService>(imeName), imeIntent).create().get()
        // The input view is created before input starts, so the keyboard exists when
        // startInputView shows it.
        val keyboardView = findKeyboardView(ime.onCreateInputView())!!
        ime.startInputView(focusedEditText(), EditorInfo())
        println("== ${ime.javaClass.simpleName}")
        // Keys that share a y coordinate form one row, and groupBy keeps first-seen order, so rows
        // print in the order the keyboard lists its keys.
        keyboardView.keyboard.keys.groupBy { it.y }.values.forEach { row -> println(row.joinToString(" ") { it.label }) }
    }

    /**
     * The unchecked cast lets a class loaded by name be passed where Robolectric expects a typed
     * class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> classOf(name: String) = Class.forName(name) as Class<T>

    /**
     * Depth-first search that returns the first KeyboardView it meets, counting the root view
     * itself.
     */
    private fun findKeyboardView(view: View): KeyboardView? = when (view) {
        is KeyboardView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findKeyboardView(view.getChildAt(it)) }
        else -> null
    }
}
