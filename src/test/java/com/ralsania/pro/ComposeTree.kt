/*
 * Lets Robolectric tests read and press a Compose screen without the Compose test rule.
 * semanticsNodes flattens the tree into one list, and texts and click build on that list. After
 * each click the main looper is drained, so the state change and recomposition finish before the
 * next read.
 */
package com.ralsania.pro

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowLooper

/** Reads an activity's Compose screen through its semantics tree (ui-test is not served). */
fun Activity.semanticsNodes(): List<SemanticsNode> {
    // Assumes the content frame's first child is the Compose host and that its first child is the
    // Compose root view; these casts throw on any other layout.
    val composeView = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    val root = (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
    // Pre-order walk, so every parent comes before its children.
    fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
    return walk(root)
}

fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

fun Activity.texts(): List<String> = semanticsNodes().flatMap { it.texts() }

fun SemanticsNode.click() {
    // !! throws on a node that has no click action.
    config[SemanticsActions.OnClick].action!!.invoke()
    ShadowLooper.idleMainLooper()
}

/**
 * A node must carry both the text and a click action, so a label sitting in a non-clickable node
 * is passed over; first throws if no node matches.
 */
fun Activity.click(text: String) =
    semanticsNodes().first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }.click()
