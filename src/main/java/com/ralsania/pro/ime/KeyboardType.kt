/*
 * Which of the service's three key layouts is currently shown.
 */
package com.ralsania.pro.ime

enum class KeyboardType {
    QWERTY,
    SYMBOLS,      // 标点符号键盘
    NUMERIC       // 数字键盘
}
