/*
 * Exercises LatteInputMethodService end to end. Keys go in through onKey with the keyboard's own
 * codes and come out as text in a real EditText, while the candidate strip and keyboard view are
 * read straight from the input view. Setup takes the candidate row as the first child of the first
 * child and the KeyboardView as the second child, and every test depends on that layout. Lifecycle
 * methods are called directly to check what each one resets.
 */
package com.ralsania.pro.ime

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsania.pro.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LatteInputMethodServiceTest {
    private lateinit var service: LatteInputMethodService
    private lateinit var editText: EditText
    private lateinit var candidates: LinearLayout
    private lateinit var keyboardView: KeyboardView
    private val editorInfo = EditorInfo()

    @Before
    fun startInput() {
        // The editor is built before the service so startInputView has a focused field.
        editText = focusedEditText()
        service = Robolectric.setupService(LatteInputMethodService::class.java)
        val inputView = service.onCreateInputView() as ViewGroup
        candidates = (inputView.getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
        keyboardView = inputView.getChildAt(1) as KeyboardView
        service.startInputView(editText, editorInfo)
    }

    /**
     * Sends each character's code as the key code instead of looking up a key.
     */
    private fun type(text: String) = text.forEach { service.onKey(it.code, null) }

    private fun press(label: String) {
        // Looks up the label on whichever keyboard is showing, so a label missing from that layout
        // throws.
        val key = keyboardView.keyboard.keys.first { it.label == label }
        service.onKey(key.codes[0], null)
    }

    /**
     * The cast assumes the background is a plain ColorDrawable.
     */
    private fun backgroundColor() = (keyboardView.background as android.graphics.drawable.ColorDrawable).color

    /**
     * Every child of the candidate row is read as a TextView.
     */
    private fun candidateTexts() = (0 until candidates.childCount).map { (candidates.getChildAt(it) as TextView).text.toString() }

    @Test
    fun inputViewShowsQwertyInTheLightOrDarkColours() {
        assertEquals(listOf("q", "w", "e"), keyboardView.keyboard.keys.take(3).map { it.label })
        assertEquals(service.getColor(R.color.keyboard_background), backgroundColor())

        // With the preference stored and the view restarted, the dark colour appears, so the theme
        // is read on each start.
        service.getSharedPreferences("app_prefs", 0).edit().putBoolean("dark_theme", true).commit()
        service.onStartInputView(editorInfo, true)
        assertEquals(service.getColor(R.color.keyboard_background_dark), backgroundColor())
    }

    @Test
    fun lettersCommitAndCapsUpperCasesTheNextOnes() {
        type("hi")
        // Shift toggles: the first press upper-cases "ab", the second returns "c" to lower case.
        service.onKey(Keyboard.KEYCODE_SHIFT, null)
        type("ab")
        service.onKey(Keyboard.KEYCODE_SHIFT, null)
        type("c")
        assertEquals("hiABc", editText.text.toString())
    }

    @Test
    fun eachKeyboardCommitsItsCharactersAndSwitchesBack() {
        // Goes to symbols and commits @, \ and ", then numbers for 7 and 0, then symbols for ?,
        // and back to letters for q.
        press("?!#")
        press("@")
        press("\\")
        press("\"")
        press("123")
        press("7")
        press("0")
        press("?!#")
        press("?")
        press("ABC")
        press("q")
        assertEquals("@\\\"70?q", editText.text.toString())
    }

    @Test
    fun chineseModeShowsCandidatesAndATapReplacesThePinyin() {
        type("ba")
        // In English mode, pinyin letters bring up no candidates.
        assertEquals(View.GONE, candidates.visibility)

        // Space commits " " after the English "ba", so the next "ba" starts a fresh pinyin word.
        press("中/英")
        press("空格")
        type("ba")
        // The helper opened on the service's context reads the same table the keyboard uses.
        val expected = DatabaseHelper(service).getCharactersByPinyin("ba")
        assertEquals(View.VISIBLE, candidates.visibility)
        assertEquals(expected, candidateTexts())

        // Tapping the second candidate replaces only the trailing pinyin, keeps the earlier "ba ",
        // and hides the row.
        candidates.getChildAt(1).performClick()
        assertEquals("ba " + expected[1], editText.text.toString())
        assertEquals(View.GONE, candidates.visibility)
    }

    @Test
    fun deleteSpaceAndEnterEditTheFieldAndEndTheWord() {
        press("中/英")
        type("bai")
        // Delete removes the last letter and refreshes candidates for the remaining "ba".
        press("删除")
        assertEquals("ba", editText.text.toString())
        assertEquals(DatabaseHelper(service).getCharactersByPinyin("ba"), candidateTexts())

        // Space ends the word, which hides the candidates.
        press("空格")
        assertEquals(View.GONE, candidates.visibility)
        type("a")
        press("回车")
        // Idling the main looper lets any queued work from Enter finish before the field is read.
        ShadowLooper.idleMainLooper()
        assertEquals("ba a\n", editText.text.toString())
        assertEquals(View.GONE, candidates.visibility)
    }

    @Test
    fun reopeningShowsQwertyClearsCapsAndHidingHidesTheView() {
        press("中/英")
        press("123")
        // Restarting input brings back the letter keyboard even though numbers were showing;
        // Chinese mode stays, since "ba" then shows candidates.
        service.onStartInputView(editorInfo, false)
        assertEquals("q", keyboardView.keyboard.keys[0].label)
        type("ba")
        assertEquals(View.VISIBLE, candidates.visibility)
        service.onKey(Keyboard.KEYCODE_SHIFT, null)

        // Finishing the input view clears the caps set just before, so the later "a" stays lower
        // case.
        service.onFinishInputView(true)
        press("空格")
        type("a")
        assertEquals("ba a", editText.text.toString())

        // Hiding the window hides the keyboard view, and the next start shows it again.
        service.onWindowHidden()
        assertEquals(View.GONE, keyboardView.visibility)
        service.onStartInputView(editorInfo, false)
        assertEquals(View.VISIBLE, keyboardView.visibility)
    }
}
