/*
 * Builds the editor the keyboard tests type into, and starts an input method on it the way the
 * framework does. focusedEditText comes first. Its EditText's own input connection is passed to
 * startInputView, so committed text lands in that EditText.
 */
package com.ralsania.pro.ime

import android.app.Activity
import android.inputmethodservice.InputMethodService
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** A focused EditText in a started activity: the editor that the keyboard types into. */
fun focusedEditText(): EditText {
    // Window focus is given first so the EditText can take input focus.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true).get()
    val editText = EditText(activity)
    activity.setContentView(editText)
    editText.requestFocus()
    return editText
}

/** Starts input on the editor's own connection, as the framework does, then shows the input view. */
fun InputMethodService.startInputView(editText: EditText, editorInfo: EditorInfo) {
    // doStartInput is a non-public InputMethodService method reached by reflection; the last
    // argument is its restarting flag, false for a fresh start.
    ReflectionHelpers.callInstanceMethod<Any>(
        this, "doStartInput",
        ClassParameter.from(InputConnection::class.java, editText.onCreateInputConnection(editorInfo)),
        ClassParameter.from(EditorInfo::class.java, editorInfo),
        ClassParameter.from(Boolean::class.javaPrimitiveType, false)
    )
    // Then the input view is shown as a first start, not a restart.
    onStartInputView(editorInfo, false)
}
