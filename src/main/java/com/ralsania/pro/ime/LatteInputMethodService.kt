package com.ralsania.pro.ime

/**
 * File-private TAG; each ime file keeps its own tag.
 */
private const val TAG = "LatteIME"
