package com.ralsania.pro.ime

/**
 * File-private, so this TAG never collides with other files.
 */
private const val TAG = "SuggestionManager"
