/*
 * Hosts the settings screen in Compose, with a bottom bar that switches between Home and Settings.
 * The dark-theme choice is stored under the "dark_theme" key of the private "app_prefs"
 * SharedPreferences, the same key the input method service reads when it colors the keyboard.
 * MainActivity loads that value into Compose state and passes it, with a change callback, down to
 * MainScreen. The callback updates the state and writes the preference, so the app redraws at once
 * and the keyboard sees the new value the next time it reads it.
 */
package com.ralsania.pro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralsania.pro.ui.theme.拿铁输入法ProTheme

class MainActivity : ComponentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)
        
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // With no saved value yet, the system's current night-mode setting is the default.
            val savedDarkTheme = sharedPreferences.getBoolean("dark_theme", systemDarkTheme)
            // remember keeps the first value; later recompositions reread the preference, but the
            // state keeps whatever onThemeChange last set.
            var isDarkTheme by remember { mutableStateOf(savedDarkTheme) }
            
            // dynamicColor is false here, so the fixed light or dark scheme from Theme.kt is used.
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

@Composable
fun MainScreen(
    isDarkTheme: Boolean,
    onThemeChange: (Boolean) -> Unit
) {
    val screens = listOf(Screen.Home, Screen.Settings)
    // Held with remember only, so the selected tab goes back to Home if the activity is recreated.
    var currentScreen by remember { mutableStateOf<Screen>(Screen.Home) }

    Scaffold(
        bottomBar = {
            NavigationBar {
                screens.forEach { screen ->
                    NavigationBarItem(
                        selected = currentScreen == screen,
                        onClick = { currentScreen = screen },
                        icon = {
                            val icon = when (screen) {
                                // The when over the sealed Screen type is exhaustive, so a new
                                // Screen object needs a branch here and in the content switch
                                // below.
                                Screen.Home -> Icons.Filled.Home
                                Screen.Settings -> Icons.Filled.Settings
                            }
                            Icon(icon, contentDescription = null)
                        },
                        label = { Text(screen.label) }
                    )
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            when (currentScreen) {
                Screen.Home -> Text(stringResource(R.string.app_name))
                Screen.Settings -> Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("深色主题")
                    // The Switch passes its new checked value to onThemeChange, which updates the
                    // state and saves it.
                    Switch(checked = isDarkTheme, onCheckedChange = onThemeChange)
                }
            }
        }
    }
}
