package com.ralsania.pro.ime

/**
 * File-private, so TAG in other ime files does not clash.
 */
private const val TAG = "DatabaseHelper"
private const val DATABASE_NAME = "pinyin_database.db"
private const val DATABASE_VERSION = 1
private const val TABLE_PINYIN = "pinyin"
private const val COLUMN_PINYIN = "pinyin"
private const val COLUMN_CHARACTER = "character"
private const val COLUMN_FREQUENCY = "frequency"
