package com.ralsania.pro.ime

import android.content.Context
import android.util.Log

/**
 * File-private, so this TAG never collides with other files.
 */
private const val TAG = "SuggestionManager"

/**
 * Candidates for the word being typed: in Chinese mode the pinyin table's characters for it,
 * most frequent first; an empty word, or English mode, gives none.
 */
class WordSuggestionManager(context: Context) {
    private val databaseHelper = DatabaseHelper(context)

    fun getSuggestions(word: String, isChineseMode: Boolean): List<String> {
        if (word.isEmpty() || !isChineseMode) return emptyList()
        val suggestions = databaseHelper.getCharactersByPinyin(word)
        Log.d(TAG, "getSuggestions: word=$word, count=${suggestions.size}")
        return suggestions
    }
}
