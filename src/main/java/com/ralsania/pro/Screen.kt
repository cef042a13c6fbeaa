/*
 * Bottom-bar destinations, each with a route string and a visible label.
 */
package com.ralsania.pro

sealed class Screen(val route: String, val label: String) {
    object Home : Screen("home", "主页")
    object Settings : Screen("settings", "设置")
}
