/*
 * Stores and serves the pinyin-to-character table used for Chinese candidates. SQLiteOpenHelper
 * creates the database lazily on the first readableDatabase or writableDatabase access, and that
 * access runs onCreate to build the table and seed it from an in-code map. Each row is a (pinyin,
 * character) pair with a frequency, and only one row may exist per pair. A lookup returns the
 * characters for one exact pinyin key, from the highest frequency down. onUpgrade rebuilds
 * everything from the seed, and insertPinyinCharacter overwrites a pair's frequency instead of
 * adding to it.
 */
package com.ralsania.pro.ime

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

private const val TAG = "DatabaseHelper"
/**
 * The file name inside the app's database directory; under a different name an empty file is
 * created, which onCreate then seeds again.
 */
private const val DATABASE_NAME = "pinyin_database.db"
/**
 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops the table
 * and reseeds it, discarding rows added later through insertPinyinCharacter.
 */
private const val DATABASE_VERSION = 1
/**
 * These names must stay in step with the CREATE TABLE text, the "pinyin = ?" selection and the
 * "frequency DESC" ordering, which spell the names out literally instead of using the constants.
 */
private const val TABLE_PINYIN = "pinyin"
private const val COLUMN_PINYIN = "pinyin"
private const val COLUMN_CHARACTER = "character"
private const val COLUMN_FREQUENCY = "frequency"

/**
 * The context only locates the database file; the helper caches the opened database and returns it
 * on later readableDatabase or writableDatabase calls.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs only when the database file does not exist yet. SQLiteOpenHelper wraps it in a
     * transaction, so the table and all seed rows are committed together or not at all.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // UNIQUE(pinyin, character) lets one character sit under several pinyin keys but allows
        // only one row per pair, and both insert conflict modes below depend on this constraint.
        // frequency falls back to 1 when an insert leaves it out.
        val createTable = """
            CREATE TABLE pinyin (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                pinyin TEXT NOT NULL,
                character TEXT NOT NULL,
                frequency INTEGER DEFAULT 1,
                UNIQUE(pinyin, character)
            )
        """.trimIndent()
        // A failing statement throws SQLiteException, which leaves onCreate's transaction
        // unmarked, so no half-built table remains.
        db.execSQL(createTable)
        Log.d(TAG, "onCreate: Database created with table pinyin")
        // Seeding uses the db passed in, because calling readableDatabase or writableDatabase
        // while the helper is still opening would fail as a recursive open.
        insertInitialData(db)
    }

    /**
     * Any version increase discards the whole table, seed rows and added rows alike, and rebuilds
     * it through onCreate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < newVersion) {
            // IF EXISTS keeps the drop from failing when the table is already gone.
            db.execSQL("DROP TABLE IF EXISTS pinyin")
            onCreate(db)
        }
    }

    /**
     * Fills the table from the map below; only onCreate calls it.
     */
    private fun insertInitialData(db: SQLiteDatabase) {
        // Each key is a lowercase pinyin string, and its list gives the characters in display
        // order, first entry most preferred. Some lists repeat entries, and some repeat a single
        // entry throughout; the insert loop collapses such repeats into one row.
        val initialData = mapOf(
            "a" to listOf("\u554a", "\u963f", "\u57c3", "\u54ce", "\u5509", "\u54c0", "\u7691", "\u764c", "\u853c", "\u77ee", "\u788d", "\u7231", "\u9698", "\u978d", "\u6c28", "\u80fa", "\u8c19", "\u5eb5", "\u9e4c", "\u5cb8", "\u6697", "\u6848", "\u6309", "\u4ffa", "\u76ce", "\u80ae", "\u6602", "\u51f9", "\u6556", "\u71ac"),
            "ai" to listOf("\u7231", "\u77ee", "\u54ce", "\u5509", "\u54c0", "\u7691", "\u764c", "\u57c3", "\u853c", "\u788d", "\u9698", "\u80fa", "\u978d", "\u5eb5", "\u8c19", "\u9e4c", "\u4ffa", "\u6309", "\u6848", "\u6697", "\u5cb8", "\u6c28", "\u9eef", "\u80ae", "\u6602", "\u76ce", "\u51f9", "\u6556", "\u71ac", "\u7ff1"),
            "an" to listOf("\u5b89", "\u5cb8", "\u6697", "\u6848", "\u6309", "\u6c28", "\u80fa", "\u978d", "\u5eb5", "\u8c19", "\u9e4c", "\u4ffa", "\u9eef", "\u80ae", "\u6602", "\u76ce", "\u51f9", "\u6556", "\u71ac", "\u7ff1", "\u8884", "\u50b2", "\u5965", "\u6fb3", "\u61ca", "\u5df4", "\u6252", "\u5427", "\u82ad", "\u75a4"),
            "ang" to listOf("\u6602", "\u76ce", "\u80ae", "\u51f9", "\u6556", "\u71ac", "\u7ff1", "\u8884", "\u50b2", "\u5965", "\u6fb3", "\u61ca", "\u5df4", "\u6252", "\u5427", "\u82ad", "\u75a4", "\u634c", "\u7b06", "\u62d4", "\u8dcb", "\u9776", "\u628a", "\u9738", "\u7f62", "\u7238", "\u767d", "\u67cf", "\u767e", "\u6446"),
            "ao" to listOf("\u5965", "\u51f9", "\u71ac", "\u8884", "\u50b2", "\u6fb3", "\u61ca", "\u5df4", "\u6252", "\u5427", "\u82ad", "\u75a4", "\u634c", "\u7b06", "\u62d4", "\u8dcb", "\u9776", "\u628a", "\u9738", "\u7f62", "\u7238", "\u767d", "\u67cf", "\u767e", "\u6446", "\u8d25", "\u62dc", "\u7a17", "\u6591", "\u73ed"),
            "ba" to listOf("\u516b", "\u5427", "\u628a", "\u7238", "\u9738", "\u62d4", "\u8dcb", "\u9776", "\u5df4", "\u6252", "\u82ad", "\u75a4", "\u634c", "\u7b06", "\u6446", "\u8d25", "\u62dc", "\u7a17", "\u6591", "\u73ed", "\u642c", "\u6273", "\u822c", "\u9881", "\u677f", "\u7248", "\u626e", "\u62cc", "\u4f34", "\u74e3"),
            "bai" to listOf("\u767d", "\u767e", "\u6446", "\u8d25", "\u62dc", "\u67cf", "\u4f2f", "\u63b0", "\u7238", "\u9738", "\u62d4", "\u8dcb", "\u9776", "\u5df4", "\u6252", "\u82ad", "\u75a4", "\u634c", "\u7b06", "\u7a17", "\u6591", "\u73ed", "\u642c", "\u6273", "\u822c", "\u9881", "\u677f", "\u7248", "\u626e", "\u62cc"),
            "ban" to listOf("\u534a", "\u73ed", "\u642c", "\u677f", "\u7248", "\u529e", "\u4f34", "\u626e", "\u6591", "\u9881", "\u6273", "\u822c", "\u62cc", "\u74e3", "\u90a6", "\u5e2e", "\u7ed1", "\u699c", "\u8180", "\u508d", "\u68d2", "\u868c", "\u9551", "\u78c5", "\u5305", "\u80de", "\u82de", "\u8912", "\u96f9", "\u5b9d"),
            "bang" to listOf("\u5e2e", "\u7ed1", "\u90a6", "\u68d2", "\u78c5", "\u9551", "\u508d", "\u8c24", "\u699c", "\u8180", "\u868c", "\u8912", "\u5305", "\u80de", "\u82de", "\u96f9", "\u5b9d", "\u9971", "\u4fdd", "\u5821", "\u62a5", "\u62b1", "\u66b4", "\u7011", "\u7206", "\u676f", "\u7891", "\u60b2", "\u5351", "\u5317"),
            "bao" to listOf("\u5305", "\u5b9d", "\u9971", "\u4fdd", "\u62a5", "\u66b4", "\u62b1", "\u7206", "\u8912", "\u80de", "\u82de", "\u96f9", "\u5821", "\u7011", "\u676f", "\u7891", "\u60b2", "\u5351", "\u5317", "\u8f88", "\u80cc", "\u8d1d", "\u94a1", "\u500d", "\u72c8", "\u5907", "\u60eb", "\u7119", "\u88ab", "\u5954"),
            "bei" to listOf("\u5317", "\u5907", "\u80cc", "\u88ab", "\u676f", "\u60b2", "\u5351", "\u7891", "\u8f88", "\u8d1d", "\u94a1", "\u500d", "\u72c8", "\u60eb", "\u7119", "\u5954", "\u82ef", "\u672c", "\u7b28", "\u8d32", "\u951b", "\u755a", "\u5d29", "\u7ef7", "\u752d", "\u6cf5", "\u8e66", "\u8ff8", "\u903c", "\u9f3b"),
            "ben" to listOf("\u672c", "\u82ef", "\u5954", "\u7b28", "\u8d32", "\u951b", "\u755a", "\u5d29", "\u7ef7", "\u752d", "\u6cf5", "\u8e66", "\u8ff8", "\u903c", "\u9f3b", "\u6bd4", "\u5f7c", "\u7b14", "\u9119", "\u5e01", "\u5e87", "\u75f9", "\u95ed", "\u6bd5", "\u6bd9", "\u6bd6", "\u94cb", "\u5fc5", "\u8f9f", "\u78a7"),
            "beng" to listOf("\u5d29", "\u7ef7", "\u6cf5", "\u8e66", "\u8ff8", "\u868c", "\u752d", "\u903c", "\u9f3b", "\u6bd4", "\u5f7c", "\u7b14", "\u9119", "\u5e01", "\u5e87", "\u75f9", "\u95ed", "\u6bd5", "\u6bd9", "\u6bd6", "\u94cb", "\u5fc5", "\u8f9f", "\u78a7", "\u853d", "\u58c1", "\u81c2", "\u907f", "\u965b", "\u97ad"),
            "bi" to listOf("\u6bd4", "\u5fc5", "\u95ed", "\u58c1", "\u81c2", "\u78a7", "\u853d", "\u6bd5", "\u7b14", "\u9119", "\u5e01", "\u5e87", "\u75f9", "\u6bd9", "\u6bd6", "\u94cb", "\u8f9f", "\u907f", "\u965b", "\u97ad", "\u8fb9", "\u53d8", "\u4fbf", "\u904d", "\u7f16", "\u8fa9", "\u8fa8", "\u8fab", "\u8d2c", "\u6241"),
            "bian" to listOf("\u8fb9", "\u53d8", "\u4fbf", "\u904d", "\u7f16", "\u8fa9", "\u8fa8", "\u8fab", "\u8d2c", "\u6241", "\u82c4", "\u6c74", "\u5fed", "\u6283", "\u6c73", "\u7178", "\u8759", "\u890a", "\u78a5", "\u7a86", "\u5f01", "\u82c4", "\u5fed", "\u6283", "\u6c73", "\u7178", "\u8759", "\u890a", "\u78a5", "\u7a86"),
            "biao" to listOf("\u8868", "\u6807", "\u9556", "\u5f6a", "\u8198", "\u98d9", "\u9573", "\u9aa0", "\u88f1", "\u6753", "\u9adf", "\u813f", "\u5a4a", "\u647d", "\u762d", "\u719b", "\u8198", "\u9556", "\u5f6a", "\u8868", "\u88f1", "\u6753", "\u9adf", "\u813f", "\u5a4a", "\u647d", "\u762d", "\u719b", "\u8198", "\u9556"),
            "bie" to listOf("\u522b", "\u618b", "\u9cd6", "\u762a", "\u8e69", "\u8382", "\u5f46", "\u8952", "\u9cd6", "\u762a", "\u8e69", "\u8382", "\u5f46", "\u8952", "\u522b", "\u618b", "\u9cd6", "\u762a", "\u8e69", "\u8382", "\u5f46", "\u8952", "\u522b", "\u618b", "\u9cd6", "\u762a", "\u8e69", "\u8382", "\u5f46", "\u8952"),
            "bin" to listOf("\u5bbe", "\u6ee8", "\u5f6c", "\u658c", "\u9b13", "\u6fd2", "\u9acc", "\u6ba1", "\u8191", "\u73a2", "\u5bbe", "\u6ee8", "\u5f6c", "\u658c", "\u9b13", "\u6fd2", "\u9acc", "\u6ba1", "\u8191", "\u73a2", "\u5bbe", "\u6ee8", "\u5f6c", "\u658c", "\u9b13", "\u6fd2", "\u9acc", "\u6ba1", "\u8191", "\u73a2"),
            "bing" to listOf("\u51b0", "\u5175", "\u4e19", "\u67c4", "\u70b3", "\u997c", "\u5c4f", "\u7980", "\u75c5", "\u5e76", "\u73bb", "\u83e0", "\u64ad", "\u62e8", "\u94b5", "\u6ce2", "\u535a", "\u52c3", "\u640f", "\u94c2", "\u7b94", "\u4f2f", "\u5e1b", "\u8236", "\u8116", "\u818a", "\u6e24", "\u6cca", "\u535c", "\u8865"),
            "bo" to listOf("\u6ce2", "\u62e8", "\u64ad", "\u535a", "\u8584", "\u6cca", "\u6e24", "\u4f2f", "\u73bb", "\u83e0", "\u94b5", "\u7b94", "\u5e1b", "\u8236", "\u8116", "\u818a", "\u7934", "\u8ddb", "\u7c38", "\u64d8", "\u6a97", "\u62e8", "\u64ad", "\u535a", "\u8584", "\u6cca", "\u6e24", "\u4f2f", "\u73bb", "\u83e0"),
            "bu" to listOf("\u4e0d", "\u5e03", "\u6b65", "\u90e8", "\u7c3f", "\u6355", "\u54fa", "\u8865", "\u5821", "\u57e0", "\u54fa", "\u6355", "\u7c3f", "\u6b65", "\u90e8", "\u4e0d", "\u5e03", "\u5821", "\u57e0", "\u54fa", "\u6355", "\u7c3f", "\u6b65", "\u90e8", "\u4e0d", "\u5e03", "\u5821", "\u57e0", "\u54fa", "\u6355"),
            "ca" to listOf("\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693", "\u7924", "\u62c6", "\u64e6", "\u5693"),
            "cai" to listOf("\u624d", "\u8d22", "\u6750", "\u88c1", "\u91c7", "\u5f69", "\u83dc", "\u8521", "\u8e29", "\u776c", "\u9910", "\u6b8b", "\u8695", "\u60e8", "\u60ed", "\u707f", "\u74a8", "\u5b71", "\u9a96", "\u53c3", "\u91c7", "\u5f69", "\u83dc", "\u8521", "\u8e29", "\u776c", "\u9910", "\u6b8b", "\u8695", "\u60e8"),
            "can" to listOf("\u53c2", "\u9910", "\u6b8b", "\u8695", "\u60e8", "\u60ed", "\u707f", "\u74a8", "\u5b71", "\u9a96", "\u53c3", "\u60e8", "\u60ed", "\u707f", "\u74a8", "\u5b71", "\u9a96", "\u53c3", "\u60e8", "\u60ed", "\u707f", "\u74a8", "\u5b71", "\u9a96", "\u53c3", "\u60e8", "\u60ed", "\u707f", "\u74a8", "\u5b71"),
            "cang" to listOf("\u85cf", "\u82cd", "\u8231", "\u6ca7", "\u4ed3", "\u4f27", "\u6ca7", "\u85cf", "\u82cd", "\u8231", "\u4ed3", "\u4f27", "\u6ca7", "\u85cf", "\u82cd", "\u8231", "\u4ed3", "\u4f27", "\u6ca7", "\u85cf", "\u82cd", "\u8231", "\u4ed3", "\u4f27", "\u6ca7", "\u85cf", "\u82cd", "\u8231", "\u4ed3", "\u4f27"),
            "cao" to listOf("\u8349", "\u64cd", "\u66f9", "\u69fd", "\u7cd9", "\u5608", "\u6f15", "\u87ac", "\u825a", "\u8349", "\u64cd", "\u66f9", "\u69fd", "\u7cd9", "\u5608", "\u6f15", "\u87ac", "\u825a", "\u8349", "\u64cd", "\u66f9", "\u69fd", "\u7cd9", "\u5608", "\u6f15", "\u87ac", "\u825a", "\u8349", "\u64cd", "\u66f9"),
            "ce" to listOf("\u6d4b", "\u7b56", "\u4fa7", "\u518c", "\u5395", "\u607b", "\u60fb", "\u5395", "\u4fa7", "\u518c", "\u7b56", "\u6d4b", "\u60fb", "\u5395", "\u4fa7", "\u518c", "\u7b56", "\u6d4b", "\u60fb", "\u5395", "\u4fa7", "\u518c", "\u7b56", "\u6d4b", "\u60fb", "\u5395", "\u4fa7", "\u518c", "\u7b56", "\u6d4b"),
            "ceng" to listOf("\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe", "\u8e6d", "\u5d92", "\u5c42", "\u66fe"),
            "cha" to listOf("\u67e5", "\u63d2", "\u8336", "\u5dee", "\u5bdf", "\u53c9", "\u5c94", "\u5239", "\u8be7", "\u59f9", "\u6748", "\u69ce", "\u78b4", "\u8869", "\u82f4", "\u7817", "\u8016", "\u5181", "\u59f9", "\u6748", "\u69ce", "\u78b4", "\u8869", "\u82f4", "\u7817", "\u8016", "\u5181", "\u59f9", "\u6748", "\u69ce"),
            "chai" to listOf("\u5dee", "\u62c6", "\u67f4", "\u8c7a", "\u4faa", "\u9497", "\u4faa", "\u9497", "\u5dee", "\u62c6", "\u67f4", "\u8c7a", "\u4faa", "\u9497", "\u4faa", "\u9497", "\u5dee", "\u62c6", "\u67f4", "\u8c7a", "\u4faa", "\u9497", "\u4faa", "\u9497", "\u5dee", "\u62c6", "\u67f4", "\u8c7a", "\u4faa", "\u9497"),
            "chan" to listOf("\u4ea7", "\u7f20", "\u8749", "\u998b", "\u6f7a", "\u5a75", "\u7985", "\u5fcf", "\u98a4", "\u87fe", "\u8c04", "\u8487", "\u5181", "\u7f20", "\u8749", "\u998b", "\u6f7a", "\u5a75", "\u7985", "\u5fcf", "\u98a4", "\u87fe", "\u8c04", "\u8487", "\u5181", "\u7f20", "\u8749", "\u998b", "\u6f7a", "\u5a75"),
            "chang" to listOf("\u957f", "\u5e38", "\u573a", "\u660c", "\u655e", "\u7545", "\u5531", "\u5021", "\u80a0", "\u5c1d", "\u507f", "\u88f3", "\u5f9c", "\u6005", "\u7316", "\u5a3c", "\u5ae6", "\u6636", "\u4f25", "\u82cc", "\u83d6", "\u960a", "\u9cb3", "\u5ae6", "\u6636", "\u4f25", "\u82cc", "\u83d6", "\u960a", "\u9cb3"),
            "chao" to listOf("\u8d85", "\u6f6e", "\u7092", "\u5435", "\u6284", "\u949e", "\u671d", "\u5de2", "\u5632", "\u712f", "\u6641", "\u7ef0", "\u527f", "\u5632", "\u5de2", "\u671d", "\u949e", "\u6284", "\u5435", "\u7092", "\u6f6e", "\u8d85", "\u527f", "\u7ef0", "\u6641", "\u712f", "\u5632", "\u5de2", "\u671d", "\u949e"),
            "che" to listOf("\u8f66", "\u5f7b", "\u626f", "\u64a4", "\u63a3", "\u6f88", "\u577c", "\u7817", "\u7869", "\u63a3", "\u64a4", "\u5f7b", "\u626f", "\u8f66", "\u7817", "\u7869", "\u63a3", "\u64a4", "\u5f7b", "\u626f", "\u8f66", "\u7817", "\u7869", "\u63a3", "\u64a4", "\u5f7b", "\u626f", "\u8f66", "\u7817", "\u7869"),
            "chen" to listOf("\u9648", "\u6668", "\u5c18", "\u81e3", "\u6c89", "\u8fb0", "\u8d81", "\u886c", "\u79f0", "\u6a59", "\u6f84", "\u627f", "\u8bda", "\u57ce", "\u4e58", "\u7a0b", "\u5448", "\u60e9", "\u6210", "\u76db", "\u9a8b", "\u901e", "\u79e4", "\u4e1e", "\u57d5", "\u94d6", "\u73f5", "\u88ce", "\u67a8", "\u584d"),
            "cheng" to listOf("\u6210", "\u57ce", "\u4e58", "\u7a0b", "\u79f0", "\u6a59", "\u6f84", "\u627f", "\u8bda", "\u60e9", "\u5448", "\u76db", "\u9a8b", "\u901e", "\u79e4", "\u4e1e", "\u57d5", "\u94d6", "\u73f5", "\u88ce", "\u67a8", "\u584d", "\u6f84", "\u627f", "\u8bda", "\u60e9", "\u5448", "\u76db", "\u9a8b", "\u901e"),
            "chi" to listOf("\u5403", "\u6301", "\u6c60", "\u8fdf", "\u5c3a", "\u8d64", "\u7fc5", "\u65a5", "\u75f4", "\u9a70", "\u5f1b", "\u803b", "\u9f7f", "\u4f88", "\u7b1e", "\u54e7", "\u86a9", "\u87ad", "\u9b51", "\u892b", "\u8c49", "\u6555", "\u557b", "\u70bd", "\u7fc5", "\u65a5", "\u8d64", "\u5c3a", "\u8fdf", "\u6c60"),
            "chong" to listOf("\u5145", "\u51b2", "\u866b", "\u5d07", "\u5ba0", "\u5fe1", "\u61a7", "\u94f3", "\u8202", "\u825f", "\u5145", "\u51b2", "\u866b", "\u5d07", "\u5ba0", "\u5fe1", "\u61a7", "\u94f3", "\u8202", "\u825f", "\u5145", "\u51b2", "\u866b", "\u5d07", "\u5ba0", "\u5fe1", "\u61a7", "\u94f3", "\u8202", "\u825f"),
            "chou" to listOf("\u62bd", "\u6101", "\u4e11", "\u81ed", "\u7b79", "\u916c", "\u7574", "\u8e0c", "\u4ec7", "\u60c6", "\u7ef8", "\u7a20", "\u7785", "\u4fe6", "\u5e31", "\u60c6", "\u7ef8", "\u7a20", "\u7785", "\u4fe6", "\u5e31", "\u6101", "\u4e11", "\u81ed", "\u7b79", "\u916c", "\u7574", "\u8e0c", "\u4ec7", "\u60c6"),
            "chu" to listOf("\u51fa", "\u5904", "\u89e6", "\u755c", "\u521d", "\u9664", "\u53a8", "\u8e87", "\u9504", "\u96cf", "\u870d", "\u520d", "\u6035", "\u7ecc", "\u9edc", "\u6410", "\u891a", "\u50a8", "\u695a", "\u7840", "\u51fa", "\u5904", "\u89e6", "\u755c", "\u521d", "\u9664", "\u53a8", "\u8e87", "\u9504", "\u96cf"),
            "chua" to listOf("\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b", "\u6b3b"),
            "chuai" to listOf("\u63e3", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u63e3", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u63e3", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u63e3", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u63e3", "\u8e39", "\u555c", "\u640b", "\u81aa", "\u63e3"),
            "chuan" to listOf("\u4f20", "\u8239", "\u5ddd", "\u7a7f", "\u5598", "\u4e32", "\u693d", "\u821b", "\u948f", "\u8221", "\u9044", "\u821b", "\u948f", "\u8221", "\u9044", "\u4f20", "\u8239", "\u5ddd", "\u7a7f", "\u5598", "\u4e32", "\u693d", "\u821b", "\u948f", "\u8221", "\u9044", "\u821b", "\u948f", "\u8221", "\u9044"),
            "chuang" to listOf("\u521b", "\u5e8a", "\u95ef", "\u7a97", "\u75ae", "\u6006", "\u5e62", "\u6006", "\u521b", "\u5e8a", "\u95ef", "\u7a97", "\u75ae", "\u6006", "\u5e62", "\u6006", "\u521b", "\u5e8a", "\u95ef", "\u7a97", "\u75ae", "\u6006", "\u5e62", "\u6006", "\u521b", "\u5e8a", "\u95ef", "\u7a97", "\u75ae", "\u6006"),
            "chui" to listOf("\u5439", "\u5782", "\u9524", "\u6376", "\u9672", "\u68f0", "\u69cc", "\u5782", "\u9524", "\u6376", "\u9672", "\u68f0", "\u69cc", "\u5439", "\u5782", "\u9524", "\u6376", "\u9672", "\u68f0", "\u69cc", "\u5439", "\u5782", "\u9524", "\u6376", "\u9672", "\u68f0", "\u69cc", "\u5439", "\u5782", "\u9524"),
            "chun" to listOf("\u6625", "\u7eaf", "\u5507", "\u6df3", "\u9187", "\u8822", "\u693f", "\u9e51", "\u83bc", "\u5507", "\u6df3", "\u9187", "\u8822", "\u693f", "\u9e51", "\u83bc", "\u6625", "\u7eaf", "\u5507", "\u6df3", "\u9187", "\u8822", "\u693f", "\u9e51", "\u83bc", "\u6625", "\u7eaf", "\u5507", "\u6df3", "\u9187"),
            "chuo" to listOf("\u6233", "\u7ef0", "\u8f8d", "\u9f8a", "\u60d9", "\u555c", "\u8e14", "\u6233", "\u7ef0", "\u8f8d", "\u9f8a", "\u60d9", "\u555c", "\u8e14", "\u6233", "\u7ef0", "\u8f8d", "\u9f8a", "\u60d9", "\u555c", "\u8e14", "\u6233", "\u7ef0", "\u8f8d", "\u9f8a", "\u60d9", "\u555c", "\u8e14", "\u6233", "\u7ef0"),
            "ci" to listOf("\u8bcd", "\u6b64", "\u6b21", "\u523a", "\u78c1", "\u96cc", "\u6148", "\u8f9e", "\u74f7", "\u75b5", "\u8328", "\u7ccd", "\u6fe8", "\u7f1e", "\u8d91", "\u8d40", "\u8a3e", "\u75b5", "\u8328", "\u7ccd", "\u8bcd", "\u6b64", "\u6b21", "\u523a", "\u78c1", "\u96cc", "\u6148", "\u8f9e", "\u74f7", "\u75b5"),
            "cong" to listOf("\u4ece", "\u8471", "\u806a", "\u5306", "\u4e1b", "\u6dd9", "\u742e", "\u56f1", "\u679e", "\u7481", "\u82c1", "\u4ece", "\u8471", "\u806a", "\u5306", "\u4e1b", "\u6dd9", "\u742e", "\u56f1", "\u679e", "\u7481", "\u82c1", "\u4ece", "\u8471", "\u806a", "\u5306", "\u4e1b", "\u6dd9", "\u742e", "\u56f1"),
            "cou" to listOf("\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f", "\u8160", "\u6971", "\u51d1", "\u8f8f"),
            "cu" to listOf("\u7c97", "\u918b", "\u7c07", "\u4fc3", "\u8e74", "\u8e59", "\u731d", "\u6b82", "\u5f82", "\u6c46", "\u7c97", "\u918b", "\u7c07", "\u4fc3", "\u8e74", "\u8e59", "\u731d", "\u6b82", "\u5f82", "\u6c46", "\u7c97", "\u918b", "\u7c07", "\u4fc3", "\u8e74", "\u8e59", "\u731d", "\u6b82", "\u5f82", "\u6c46"),
            "cuan" to listOf("\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228", "\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228", "\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228", "\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228", "\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228", "\u7a9c", "\u8e7f", "\u6512", "\u7be1", "\u7228"),
            "cui" to listOf("\u50ac", "\u8106", "\u7fe0", "\u7601", "\u7cb9", "\u8403", "\u60b4", "\u7480", "\u5d14", "\u6467", "\u6467", "\u7480", "\u60b4", "\u8403", "\u7cb9", "\u7601", "\u7fe0", "\u8106", "\u50ac", "\u5d14", "\u50ac", "\u8106", "\u7fe0", "\u7601", "\u7cb9", "\u8403", "\u60b4", "\u7480", "\u5d14", "\u6467"),
            "cun" to listOf("\u6751", "\u5b58", "\u5bf8", "\u5fd6", "\u76b4", "\u90a8", "\u6f8a", "\u5b58", "\u5bf8", "\u5fd6", "\u76b4", "\u90a8", "\u6f8a", "\u6751", "\u5b58", "\u5bf8", "\u5fd6", "\u76b4", "\u90a8", "\u6f8a", "\u6751", "\u5b58", "\u5bf8", "\u5fd6", "\u76b4", "\u90a8", "\u6f8a", "\u6751", "\u5b58", "\u5bf8"),
            "cuo" to listOf("\u9519", "\u632b", "\u63aa", "\u6413", "\u64ae", "\u78cb", "\u75e4", "\u77ec", "\u539d", "\u632b", "\u63aa", "\u6413", "\u64ae", "\u78cb", "\u75e4", "\u77ec", "\u539d", "\u9519", "\u632b", "\u63aa", "\u6413", "\u64ae", "\u78cb", "\u75e4", "\u77ec", "\u539d", "\u9519", "\u632b", "\u63aa", "\u6413")
        )

        // mapOf keeps insertion order, so keys are seeded in the order written; that order only
        // affects row ids, not lookup results.
        for ((pinyin, characters) in initialData) {
            // For a 30-entry list, index 0 is stored with frequency 30 and index 29 with 1. The
            // seed frequencies within one key are therefore distinct, and no two seed rows for a
            // key tie under frequency DESC.
            characters.forEachIndexed { index, character ->
                val values = ContentValues().apply {
                    put(COLUMN_PINYIN, pinyin)
                    put(COLUMN_CHARACTER, character)
                    // 频率为拼音内顺序的倒序
                    put(COLUMN_FREQUENCY, characters.size - index)
                }
                // CONFLICT_IGNORE turns a repeated (pinyin, character) pair into a no-op that
                // returns -1 instead of throwing, so the first occurrence and its higher frequency
                // win. An entry at index 2 and again at index 12 of a 30-entry list keeps 28, not
                // 18. A list made of one entry repeated 30 times leaves a single row with
                // frequency 30.
                db.insertWithOnConflict(TABLE_PINYIN, null, values, SQLiteDatabase.CONFLICT_IGNORE)
            }
        }
        Log.d(TAG, "insertInitialData: Initial data inserted")
    }

    /**
     * Matches the whole pinyin string exactly and case-sensitively, returning the highest
     * frequency first. A prefix or unknown key gives an empty list: "ba" returns that key's rows,
     * while "b" returns nothing because no seed key is exactly "b".
     */
    fun getCharactersByPinyin(pinyin: String): List<String> {
        val characters = mutableListOf<String>()
        // On a fresh install the first getter call creates and seeds the database, so that call
        // carries the whole seeding cost.
        val db = readableDatabase
        // Frequency ties, possible only after insertPinyinCharacter, come back in an order SQLite
        // does not fix.
        val cursor: Cursor? = db.query(
            TABLE_PINYIN,
            arrayOf(COLUMN_CHARACTER),
            "pinyin = ?",
            arrayOf(pinyin),
            null,
            null,
            "frequency DESC"
        )
        // use closes the cursor even if reading a row throws.
        cursor?.use {
            while (it.moveToNext()) {
                // The character column is NOT NULL in the schema, so getString yields a value for
                // every row and the !! holds.
                val character = it.getString(it.getColumnIndexOrThrow(COLUMN_CHARACTER))!!
                characters.add(character)
            }
        }
        // The list is created per call and is empty, not null, when nothing matches.
        return characters
    }

    /**
     * CONFLICT_REPLACE deletes an existing row for the same pair and inserts a new one, so the
     * frequency is overwritten and the row gets a new id. With the default of 1, re-inserting a
     * seed pair stored at 30 drops it to the lowest seed value.
     */
    fun insertPinyinCharacter(pinyin: String, character: String, frequency: Int = 1) {
        // Opens for writing, creating and seeding the database first if needed.
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_PINYIN, pinyin)
            put(COLUMN_CHARACTER, character)
            put(COLUMN_FREQUENCY, frequency)
        }
        db.insertWithOnConflict(TABLE_PINYIN, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Lists each pinyin key that has at least one row.
     */
    fun getAllPinyin(): List<String> {
        val pinyinList = mutableListOf<String>()
        val db = readableDatabase
        // GROUP BY on the pinyin column returns one row per key; with no ORDER BY, SQLite does not
        // promise any order.
        val cursor: Cursor? = db.query(
            TABLE_PINYIN,
            arrayOf(COLUMN_PINYIN),
            null,
            null,
            COLUMN_PINYIN,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                // The pinyin column is NOT NULL, so !! holds for every row.
                val pinyin = it.getString(it.getColumnIndexOrThrow(COLUMN_PINYIN))!!
                pinyinList.add(pinyin)
            }
        }
        // distinct() keeps the first occurrence of each value, so the result has no repeats
        // whatever the query returns.
        return pinyinList.distinct()
    }
}
