/*
 * Wraps Compose content in MaterialTheme with the shared typography and a color scheme chosen from
 * two flags. With dynamicColor set on a new enough system, the scheme comes from the system's
 * dynamic palette; otherwise the fixed light or dark scheme below is used.
 */
package com.ralsania.pro.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

@Composable
fun 拿铁输入法ProTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes need API 31, so on older versions this branch is skipped even when
        // dynamicColor is true.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
    
}
/**
 * Roles not set here keep the Material defaults of lightColorScheme, and the dark scheme below
 * works the same way.
 */
private val LightColorScheme = lightColorScheme(
    primary = PrimaryLight,
    onPrimary = Color.White,
    secondary = Grey40,
    onSecondary = Grey90,
    tertiary = Grey50,
    onTertiary = Grey90,
    background = Grey10,
    onBackground = Grey90,
    surface = Color.White,
    onSurface = Grey90
)
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryDark,
    onPrimary = Color.White,
    secondary = Grey60,
    onSecondary = Color.White,
    tertiary = Grey50,
    onTertiary = Color.White,
    background = Grey90,
    onBackground = Color.White,
    surface = Grey80,
    onSurface = Color.White
)
