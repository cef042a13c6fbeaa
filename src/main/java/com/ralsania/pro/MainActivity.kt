package com.ralsania.pro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ralsania.pro.ui.theme.拿铁输入法ProTheme

class MainActivity : ComponentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)
        
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // Falls back to the system setting until the user has saved a choice.
            val savedDarkTheme = sharedPreferences.getBoolean("dark_theme", systemDarkTheme)
            // remember keeps the first value, so later recompositions don't re-read the
            // preference; onThemeChange updates state and storage together.
            var isDarkTheme by remember { mutableStateOf(savedDarkTheme) }
            
            // dynamicColor = false, so the fixed schemes always apply.
            拿铁输入法ProTheme(darkTheme = isDarkTheme, dynamicColor = false) {
                MainScreen(
                    isDarkTheme = isDarkTheme,
                    onThemeChange = { newTheme ->
                        isDarkTheme = newTheme
                        sharedPreferences.edit().putBoolean("dark_theme", newTheme).apply()
                    }
                )
            }
        }
    }
}
