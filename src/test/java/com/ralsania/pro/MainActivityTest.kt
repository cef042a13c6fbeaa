/*
 * Drives MainActivity's bottom navigation and its dark theme switch through the semantics helpers.
 * The switch is the first node that carries a toggleable state. The theme is judged by drawing the
 * window into a bitmap and sampling one pixel, which needs native graphics mode. Persistence is
 * checked both in "app_prefs" and by a second launch.
 */
package com.ralsania.pro

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * first throws if the screen has no toggleable node, so settings must be open before this is
     * called.
     */
    private fun Activity.switchNode() = semanticsNodes().first { SemanticsProperties.ToggleableState in it.config }

    private fun Activity.switchState() = switchNode().config[SemanticsProperties.ToggleableState]

    private fun Activity.backgroundPixel(): Int {
        val view = window.decorView
        // Needs a laid-out view with nonzero size; ARGB_8888 keeps the full colour for getPixel.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Samples half the width across and a quarter of the height down; a 400x800 window is
        // sampled at (200, 200).
        return bitmap.getPixel(view.width / 2, view.height / 4)
    }

    @Test
    fun bottomItemsSwitchBetweenHomeAndSettings() {
        val activity = launch()
        assertTrue(activity.texts().containsAll(listOf("主页", "设置", "拿铁输入法Pro")))
        activity.click("设置")
        assertTrue("深色主题" in activity.texts())
        // The home title is gone, so the settings screen replaced the home content rather than
        // adding to it.
        assertFalse("拿铁输入法Pro" in activity.texts())
        activity.click("主页")
        assertTrue("拿铁输入法Pro" in activity.texts())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeSwitchReThemesAndIsStored() {
        val activity = launch()
        activity.click("设置")
        val lightPixel = activity.backgroundPixel()
        assertEquals(ToggleableState.Off, activity.switchState())

        activity.switchNode().click()
        assertEquals(ToggleableState.On, activity.switchState())
        // The default is false, so reading true proves the switch stored the flag.
        assertTrue(activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("dark_theme", false))
        val darkPixel = activity.backgroundPixel()
        // The dark pixel is shown in hex if the colours match.
        assertTrue(Integer.toHexString(darkPixel), darkPixel != lightPixel)

        // A fresh activity must read the stored flag, show the switch on, and draw the same dark
        // pixel.
        val next = launch()
        next.click("设置")
        assertEquals(ToggleableState.On, next.switchState())
        assertEquals(darkPixel, next.backgroundPixel())
    }
}
