/*
 * Fixed colors for the light and dark schemes in Theme.kt; the light scheme takes PrimaryLight and
 * the dark one PrimaryDark.
 */
package com.ralsania.pro.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryLight = Color(0xFF64B5F6)
val PrimaryDark = Color(0xFF1976D2)

val Grey10 = Color(0xFFF5F5F5)
val Grey20 = Color(0xFFEEEEEE)
val Grey30 = Color(0xFFE0E0E0)
val Grey40 = Color(0xFFBDBDBD)
val Grey50 = Color(0xFF9E9E9E)
val Grey60 = Color(0xFF757575)
val Grey70 = Color(0xFF616161)
val Grey80 = Color(0xFF424242)
val Grey90 = Color(0xFF212121)
