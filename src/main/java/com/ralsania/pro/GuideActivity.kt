/*
 * Decides at startup whether to show an onboarding screen for the app's input method, or go
 * straight to MainActivity. The decision uses a first-launch flag stored in the "app_prefs"
 * preferences and a check of whether the app's input method service is enabled. When shown,
 * GuideScreen's three buttons call back into the activity: open the system input method settings,
 * open the input method picker, or skip. Skip is the only path that writes the flag, and it then
 * navigates away.
 */
package com.ralsania.pro

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralsania.pro.ui.theme.拿铁输入法ProTheme

class GuideActivity : ComponentActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read with a default of true, so a fresh install counts as a first launch until
     * markGuideAsShown writes false.
     */
    private val PREF_KEY_FIRST_LAUNCH = "first_launch"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)

        // 检查是否需要显示引导页面
        if (!shouldShowGuide()) {
            // NEW_TASK plus CLEAR_TASK removes this activity from the task, and the return skips
            // setContent.
            navigateToMain()
            return
        }

        setContent {
            拿铁输入法ProTheme {
                GuideScreen(
                    onEnableClicked = { enableInputMethod() },
                    onSelectClicked = { showInputMethodPicker() },
                    onSkipClicked = {
                        markGuideAsShown()
                        navigateToMain()
                    }
                )
            }
        }
    }

    private fun shouldShowGuide(): Boolean {
        val isFirstLaunch = sharedPreferences.getBoolean(PREF_KEY_FIRST_LAUNCH, true)
        // The guide still reappears after a skip while the input method is not enabled: flag false
        // but not enabled gives false || true = true.
        return isFirstLaunch || !isInputMethodEnabled()
    }

    private fun isInputMethodEnabled(): Boolean {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val enabledInputMethods = inputMethodManager.enabledInputMethodList
        // Matching is exact string equality against this short-form component id.
        val imeId = "$packageName/.ime.LatteInputMethodService"
        return enabledInputMethods.any { it.id == imeId }
    }

    private fun markGuideAsShown() {
        // apply() writes asynchronously, and the value is next read in a later onCreate.
        sharedPreferences.edit().putBoolean(PREF_KEY_FIRST_LAUNCH, false).apply()
    }

    private fun enableInputMethod() {
        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        // The state is not rechecked on return, so the guide stays visible until skipped or
        // relaunched.
        startActivity(intent)
    }

    private fun showInputMethodPicker() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showInputMethodPicker()
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task keeps Back from returning to the guide.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }
}

@Composable
fun GuideScreen(
    onEnableClicked: () -> Unit,
    onSelectClicked: () -> Unit,
    onSkipClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("欢迎使用拿铁输入法Pro")
        Text("请按照以下步骤启用并设置为默认输入法")

        Button(
            onClick = onEnableClicked,
            modifier = Modifier.padding(vertical = 8.dp)
        ) {
            Text("步骤1：启用输入法")
        }

        Button(
            onClick = onSelectClicked,
            modifier = Modifier.padding(vertical = 8.dp)
        ) {
            Text("步骤2：设置为默认输入法")
        }

        // This is the only button that leaves the guide.
        Button(
            onClick = onSkipClicked,
            modifier = Modifier.padding(vertical = 8.dp)
        ) {
            Text("跳过引导")
        }
    }
}
