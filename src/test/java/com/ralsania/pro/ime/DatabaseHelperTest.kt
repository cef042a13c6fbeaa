/*
 * Checks the pinyin table behind DatabaseHelper: exact-key lookup ordered by frequency, inserts
 * that replace a pair's frequency, and the list of keys. Each test builds the helper on
 * Robolectric's application, so lookups see the seeded rows plus whatever that test inserted.
 */
package com.ralsania.pro.ime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private val helper = DatabaseHelper(RuntimeEnvironment.getApplication())

    @Test
    fun seededLookupIsExactAndMostFrequentFirst() {
        // The seed list's order is its frequency order; a repeat keeps its first place.
        val ba = helper.getCharactersByPinyin("ba")
        // Only the first four seeded characters are compared, in order.
        assertEquals(listOf("\u516b", "\u5427", "\u628a", "\u7238"), ba.take(4))
        assertEquals(ba.distinct(), ba)
        // "b" is a prefix of "ba" but finds nothing, so matching is exact, not by prefix.
        assertEquals(emptyList<String>(), helper.getCharactersByPinyin("b"))
        assertEquals(emptyList<String>(), helper.getCharactersByPinyin("xyz"))
    }

    @Test
    fun insertAddsAPairOrReplacesItsFrequency() {
        // A frequency of 1000 moves the seeded character ahead of the others.
        helper.insertPinyinCharacter("ba", "\u628a", 1000)
        assertEquals("\u628a", helper.getCharactersByPinyin("ba").first())

        // Inserting the same pair again with frequency 0 replaces its row: the character drops to
        // last and still appears once.
        helper.insertPinyinCharacter("ba", "\u628a", 0)
        val ba = helper.getCharactersByPinyin("ba")
        assertEquals("\u628a", ba.last())
        assertEquals(1, ba.count { it == "\u628a" })

        // For a new key, order follows frequency (9 before 5), not the order of insertion.
        helper.insertPinyinCharacter("zi", "字", 5)
        helper.insertPinyinCharacter("zi", "子", 9)
        assertEquals(listOf("子", "字"), helper.getCharactersByPinyin("zi"))
    }

    @Test
    fun allPinyinListsEachKeyOnce() {
        // Inserts with the default frequency; the key must still be listed only once.
        helper.insertPinyinCharacter("zi", "字")
        val all = helper.getAllPinyin()
        assertEquals(all.distinct(), all)
        assertTrue(all.containsAll(listOf("a", "ba", "cuo", "zi")))
    }
}
