/*
 * Checks the first-run guide: when it stays and when it forwards to MainActivity, what its two
 * step buttons launch, and what skipping stores. Tests read the same "app_prefs" file the activity
 * uses and inspect Robolectric's record of started activities. enableKeyboard fakes the system's
 * list of enabled input methods. The picker test swaps the framework's cached input method manager
 * binder for a proxy that records calls.
 */
package com.ralsania.pro

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    private val application = RuntimeEnvironment.getApplication()
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

    private fun enableKeyboard() {
        val imm = application.getSystemService(InputMethodManager::class.java)
        // Registers this app's input method as enabled, so the guide finds the keyboard switched
        // on.
        shadowOf(imm).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo("com.ralsania.pro", "com.ralsania.pro.ime.LatteInputMethodService", "拿铁输入法", null))
        )
    }

    private fun assertStartsMain() {
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The flags are compared exactly: NEW_TASK together with CLEAR_TASK, and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }

    @Test
    fun launchShowsTheGuideUntilSkippedWithTheKeyboardEnabled() {
        // With the keyboard enabled but first_launch unset, the guide stays and starts nothing.
        enableKeyboard()
        assertTrue("欢迎使用拿铁输入法Pro" in launch().texts())
        assertNull(shadowOf(application).nextStartedActivity)

        // commit writes synchronously, so the next launch already reads false.
        prefs.edit().putBoolean("first_launch", false).commit()
        launch()
        assertStartsMain()

        // first_launch is still false but no input method is enabled, and the guide shows again;
        // forwarding needs both conditions.
        shadowOf(application.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(emptyList())
        assertTrue("跳过引导" in launch().texts())
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun stepOneOpensInputMethodSettings() {
        launch().click("步骤1：启用输入法")
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(application).nextStartedActivity.action)
    }

    @Test
    fun stepTwoShowsTheInputMethodPicker() {
        // Reaches a non-public framework class by reflection; its static sServiceCache field holds
        // the binder that picker calls go through.
        val invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker")
        val cache = invoker.getDeclaredField("sServiceCache").apply { isAccessible = true }
        val service = Class.forName("com.android.internal.view.IInputMethodManager")
        // The activity is launched before the swap, so only the click's calls are recorded.
        val activity = launch()
        val original = cache.get(null)
        val calls = mutableListOf<String>()
        // Records each method name, then forwards to the real service, unwrapping
        // InvocationTargetException so the caller sees the original exception.
        cache.set(null, Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            calls += method.name
            try {
                method.invoke(original, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        })
        try {
            activity.click("步骤2：设置为默认输入法")
        } finally {
            // Restored in finally, so the real service is back even if the click throws.
            cache.set(null, original)
        }
        // The recorded calls are printed if the assertion fails.
        assertTrue(calls.toString(), "showInputMethodPickerFromClient" in calls)
    }

    @Test
    fun skipStoresTheFirstLaunchFlagAndOpensMain() {
        launch().click("跳过引导")
        // The default is true, so reading false proves that skipping wrote the flag.
        assertFalse(prefs.getBoolean("first_launch", true))
        assertStartsMain()
    }
}
