/*
 * Checks WordSuggestionManager against the same pinyin table. In Chinese mode its suggestions
 * equal DatabaseHelper's lookup, in content and order; English mode or an empty word gives none.
 */
package com.ralsania.pro.ime

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WordSuggestionManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = WordSuggestionManager(context)

    @Test
    fun chineseModeGivesTheTablesCharactersInFrequencyOrder() {
        // The raised frequency puts this character first, so the order must come from frequency
        // rather than seed position.
        DatabaseHelper(context).insertPinyinCharacter("bai", "拜", 1000)
        val suggestions = manager.getSuggestions("bai", true)
        assertEquals("拜", suggestions.first())
        // The whole list is compared, so the manager adds, drops and reorders nothing.
        assertEquals(DatabaseHelper(context).getCharactersByPinyin("bai"), suggestions)
    }

    @Test
    fun englishModeOrAnEmptyWordGivesNone() {
        assertEquals(emptyList<String>(), manager.getSuggestions("bai", false))
        assertEquals(emptyList<String>(), manager.getSuggestions("", true))
    }
}
