/*
 * Runs the on-screen keyboard. onCreate builds the three key layouts and the suggestion manager,
 * onCreateInputView stacks a horizontally scrolling candidate strip above a KeyboardView, and
 * KeyboardView reports each tap to onKey. Letters typed on QWERTY are committed to the editor as
 * they are typed and also appended to currentWord. In Chinese mode that word is looked up in the
 * pinyin table, and choosing a candidate deletes currentWord's characters before the cursor and
 * commits the candidate. Colors follow the "dark_theme" preference that the settings screen
 * writes.
 */
package com.ralsania.pro.ime

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsania.pro.R

private const val TAG = "LatteIME"

class LatteInputMethodService : InputMethodService(), KeyboardView.OnKeyboardActionListener {
    /**
     * Assigned in onCreateInputView; applyThemeColors, onStartInputView, onWindowHidden and
     * onDestroy check isInitialized before using it.
     */
    private lateinit var keyboardView: KeyboardView
    private lateinit var qwertyKeyboard: Keyboard
    private lateinit var symbolsKeyboard: Keyboard
    private lateinit var numericKeyboard: Keyboard
    /**
     * Decides whether onKey applies caps and feeds currentWord; onStartInputView resets it to
     * QWERTY each time the keyboard is shown.
     */
    private var currentKeyboardType = KeyboardType.QWERTY
    
    private lateinit var suggestionManager: WordSuggestionManager
    /**
     * Holds one TextView per entry of currentSuggestions; updateSuggestions rebuilds it and
     * switchKeyboard empties it.
     */
    private lateinit var candidatesContainer: LinearLayout
    /**
     * Characters typed on QWERTY since the last space, enter, candidate choice or layout switch.
     * They are already in the editor, and selectSuggestion deletes exactly this many characters
     * before the cursor.
     */
    private var currentWord: String = ""
    /**
     * Each candidate view's click listener holds its index into this list, so updateSuggestions
     * replaces the list and the views together.
     */
    private var currentSuggestions: List<String> = emptyList()

    /**
     * Starts false, so no candidates appear until the -7 key turns Chinese mode on.
     */
    private var isChineseMode = false
    /**
     * Only read on the QWERTY layout; onFinishInputView clears it.
     */
    private var isCapsLock = false

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate: 输入法服务创建")
        
        // 初始化键盘
        qwertyKeyboard = Keyboard(this, R.xml.keyboard_qwerty)
        // The layouts must exist before onCreateInputView assigns qwertyKeyboard to the view, and
        // the framework calls onCreate first.
        symbolsKeyboard = Keyboard(this, R.xml.keyboard_symbols)
        numericKeyboard = Keyboard(this, R.xml.keyboard_numeric)
        // Building the manager creates a DatabaseHelper, but the database is not opened or seeded
        // until the first query.
        suggestionManager = WordSuggestionManager(this)
        
        Log.d(TAG, "onCreate: 键盘初始化完成")
    }

    // 检查是否启用深色主题
    private fun isDarkThemeEnabled(): Boolean {
        // Read on every color lookup instead of cached, so a theme change made in the app applies
        // the next time colors are set, for example when the keyboard is next shown.
        val sharedPref = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("dark_theme", isSystemInDarkTheme())
    }
    
    // 检查系统是否处于深色模式
    private fun isSystemInDarkTheme(): Boolean {
        // Infix and binds tighter than ==, so the night bits of uiMode are masked out first and
        // then compared with UI_MODE_NIGHT_YES.
        return resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == 
                android.content.res.Configuration.UI_MODE_NIGHT_YES
    }
    
    // 根据主题获取键盘背景色
    private fun getKeyboardBackgroundColor(): Int {
        // Each color getter chooses a light or dark resource by the same preference, resolved
        // against the service's theme.
        return if (isDarkThemeEnabled()) {
            resources.getColor(R.color.keyboard_background_dark, theme)
        } else {
            resources.getColor(R.color.keyboard_background, theme)
        }
    }
    
    // 根据主题获取按键背景色
    private fun getKeyNormalBackgroundColor(): Int {
        return if (isDarkThemeEnabled()) {
            resources.getColor(R.color.key_normal_background_dark, theme)
        } else {
            resources.getColor(R.color.key_normal_background, theme)
        }
    }
    
    private fun getKeyPressedBackgroundColor(): Int {
        return if (isDarkThemeEnabled()) {
            resources.getColor(R.color.key_pressed_background_dark, theme)
        } else {
            resources.getColor(R.color.key_pressed_background, theme)
        }
    }
    
    private fun getKeyTextColor(): Int {
        return if (isDarkThemeEnabled()) {
            resources.getColor(R.color.key_text_color_dark, theme)
        } else {
            resources.getColor(R.color.key_text_color, theme)
        }
    }

    /**
     * Returns the wrapping LinearLayout, not keyboardView, so the candidate strip and the keys
     * form one input view.
     */
    override fun onCreateInputView(): View {
        Log.d(TAG, "onCreateInputView: 创建输入视图")
        // Inflated with a null parent, so layout params from the XML root are not applied; they
        // are set explicitly further down. The cast throws if the layout's root is not a
        // KeyboardView.
        keyboardView = layoutInflater.inflate(R.layout.keyboard_view, null) as KeyboardView
        
        // 设置键盘
        keyboardView.keyboard = qwertyKeyboard

        // Every key event reaches this service through the listener methods below.
        keyboardView.setOnKeyboardActionListener(this)
        
        // 禁用预览弹出
        keyboardView.isPreviewEnabled = false

        // 应用主题颜色
        applyThemeColors()
        
        // 创建容器来放置候选词和键盘
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so this bottom gap changes physical size with screen
            // density.
            setPadding(0, 0, 0, 50)
            // 设置 LayoutParams
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        
        // 创建候选词容器
        val scrollView = HorizontalScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            isHorizontalScrollBarEnabled = false
        }
        
        // WRAP_CONTENT width inside the HorizontalScrollView lets the row grow wider than the
        // screen and scroll sideways.
        candidatesContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER // 设置整体居中
            // Colored here because the applyThemeColors call above ran before this container
            // existed, so its guard skipped it on the first build.
            setBackgroundColor(getKeyboardBackgroundColor()) // 使用主题色
            setPadding(8, 8, 8, 8)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // A HorizontalScrollView takes one direct child, so all candidates go inside this row.
        scrollView.addView(candidatesContainer)
        
        // 设置键盘视图
        keyboardView.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            isHorizontalScrollBarEnabled = false
            setPadding(0, 0, 0, 0)
            setBackgroundColor(getKeyboardBackgroundColor()) // 使用主题色
        }

        // 添加视图到容器
        container.addView(scrollView)
        // Added after the scroll view, so the candidate strip sits above the keys.
        container.addView(keyboardView)
        
        Log.d(TAG, "onCreateInputView: 输入视图创建完成")
        return container
    }

    // 应用当前主题颜色
    private fun applyThemeColors() {
        // During the first onCreateInputView only the keyboard view exists; later calls recolor
        // both views.
        if (::keyboardView.isInitialized) {
            // 应用键盘背景色
            keyboardView.setBackgroundColor(getKeyboardBackgroundColor())
            
            // 应用候选词容器背景色
            if (::candidatesContainer.isInitialized) {
                candidatesContainer.setBackgroundColor(getKeyboardBackgroundColor())
            }
            
            // 重新应用键盘设置以刷新颜色
            keyboardView.invalidateAllKeys()
        }
    }
    
    /**
     * position is captured in the click listener and read against currentSuggestions at tap time.
     * Padding, margins and corner radius are in pixels, while textSize 18f is in sp.
     */
    private fun createCandidateView(suggestion: String, position: Int): TextView {
        return TextView(this).apply {
            text = suggestion
            textSize = 18f
            setTextColor(getKeyTextColor()) // 使用主题色
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 2f
                setColor(getKeyNormalBackgroundColor()) // 使用主题色
            }
            setPadding(16, 8, 16, 8)
            gravity = Gravity.CENTER
            setOnClickListener {
                selectSuggestion(position)
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(4, 0, 4, 0)
            }
        }
    }
    
    /**
     * Rebuilds the strip from currentWord. In Chinese mode, typing "b" finds no rows, because no
     * seed key is exactly "b", so the strip is hidden; adding "a" makes "ba", whose characters
     * appear in frequency order. English mode or an empty word gives an empty list.
     */
    private fun updateSuggestions() {
        Log.d(TAG, "updateSuggestions: currentWord=$currentWord, isChineseMode=$isChineseMode")
        currentSuggestions = suggestionManager.getSuggestions(currentWord, isChineseMode)
        candidatesContainer.removeAllViews()
        
        currentSuggestions.forEachIndexed { index, suggestion ->
            val candidateView = createCandidateView(suggestion, index)
            candidatesContainer.addView(candidateView)
        }
        
        // 确保父容器可见性正确
        candidatesContainer.visibility = if (currentSuggestions.isEmpty()) View.GONE else View.VISIBLE
        
        Log.d(TAG, "updateSuggestions: suggestions=$currentSuggestions")
    }
    
    /**
     * Indices outside the current list are ignored. For currentWord "ba", two characters before
     * the cursor are deleted and the chosen candidate is committed in their place; clearing the
     * word then empties and hides the strip.
     */
    private fun selectSuggestion(position: Int) {
        if (position in currentSuggestions.indices) {
            val selectedWord = currentSuggestions[position]
            val inputConnection = currentInputConnection ?: return
            
            // 删除当前已输入的单词
            inputConnection.deleteSurroundingText(currentWord.length, 0)
            
            // 输入选中的词
            inputConnection.commitText(selectedWord, 1)
            
            // 重置当前词和建议
            currentWord = ""
            updateSuggestions()
            
            Log.d(TAG, "selectSuggestion: selected=$selectedWord")
        }
    }

    /**
     * Only logs the editor's input type, which is 0 when no EditorInfo is given.
     */
    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        Log.d(TAG, "onStartInput: 开始输入，restarting=$restarting")

        val inputType = attribute?.inputType ?: 0
        Log.d(TAG, "onStartInput: 输入类型=$inputType")

    }

    /**
     * Runs each time the keyboard is shown for an editor. It returns to the QWERTY layout, makes
     * keyboardView visible again after onWindowHidden hid it, and reapplies colors so a theme
     * change made in the app takes effect.
     */
    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(editorInfo, restarting)
        Log.d(TAG, "onStartInputView: 开始输入视图，restarting=$restarting")
        
        try {
            if (::keyboardView.isInitialized && ::qwertyKeyboard.isInitialized) {
                // 重置键盘状态
                keyboardView.keyboard = qwertyKeyboard
                currentKeyboardType = KeyboardType.QWERTY
                keyboardView.visibility = View.VISIBLE
                // Candidates live inside the input view, so the framework's separate candidates
                // area stays hidden.
                setCandidatesViewShown(false)  // 确保禁用默认候选视图

                // 应用主题颜色
                applyThemeColors()
                
                Log.d(TAG, "onStartInputView: 输入视图准备完成")
            } else {
                Log.e(TAG, "onStartInputView: 键盘或键盘视图未初始化")
                
                // 尝试重新初始化
                if (!::qwertyKeyboard.isInitialized) {
                    qwertyKeyboard = Keyboard(this, R.xml.keyboard_qwerty)
                }
                if (!::keyboardView.isInitialized) {
                    keyboardView = onCreateInputView() as KeyboardView
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onStartInputView: 初始化视图异常", e)
        }
    }

    /**
     * Always true, so the keyboard appears even where the default would hide it, such as when a
     * hardware keyboard is attached.
     */
    override fun onEvaluateInputViewShown(): Boolean {
        val result = super.onEvaluateInputViewShown()
        Log.d(TAG, "onEvaluateInputViewShown: 是否显示键盘=$result，强制返回true")
        return true // 强制显示键盘
    }

    /**
     * Always false, so the editor is never replaced by the fullscreen extract view, even in
     * landscape.
     */
    override fun onEvaluateFullscreenMode(): Boolean {
        val result = super.onEvaluateFullscreenMode()
        Log.d(TAG, "onEvaluateFullscreenMode: 是否全屏=$result，强制返回false")
        return false // 强制不使用全屏
    }

    override fun onPress(primaryCode: Int) {}

    override fun onRelease(primaryCode: Int) {}

    /**
     * Key codes come from the XML layouts and must match the branches here; any code not listed is
     * committed as a character.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        // Without an input connection every key is dropped, including layout and mode switches.
        val inputConnection = currentInputConnection ?: return
        
        Log.d(TAG, "onKey: primaryCode=$primaryCode, currentKeyboard=$currentKeyboardType")
        
        try {
            when (primaryCode) {
                // 处理键盘切换
                -2 -> switchKeyboard(KeyboardType.QWERTY)
                -3 -> switchKeyboard(KeyboardType.SYMBOLS)
                -6 -> switchKeyboard(KeyboardType.NUMERIC)
                -7 -> {
                    // 切换中英文模式
                    isChineseMode = !isChineseMode
                    // The strip is not rebuilt on a mode toggle, so the new mode shows from the
                    // next keystroke.
                    Log.d(TAG, "onKey: 中英文切换，当前模式：${if(isChineseMode) "中文" else "英文"}")
                }
                
                // Shortens currentWord and refreshes candidates, then deletes one character before
                // the cursor; with currentWord "ba", both the word and the editor are left ending
                // in "b". When currentWord is empty, only the editor text changes.
                Keyboard.KEYCODE_DELETE -> {
                    // 删除当前单词的一个字符
                    if (currentWord.isNotEmpty()) {
                        currentWord = currentWord.substring(0, currentWord.length - 1)
                        updateSuggestions()
                    }
                    inputConnection.deleteSurroundingText(1, 0)
                }
                -1 -> { // CAPS
                    // Presses on other layouts leave caps unchanged.
                    if (currentKeyboardType == KeyboardType.QWERTY) {
                        Log.d(TAG, "CAPS key pressed: isCapsLock before=$isCapsLock")
                        isCapsLock = !isCapsLock
                        Log.d(TAG, "CAPS key pressed: isCapsLock after=$isCapsLock")
                    }
                }
                
                // Sends Enter as a raw down and up key pair instead of committing a newline, so
                // the editor handles it as a key press.
                Keyboard.KEYCODE_DONE -> {
                        inputConnection.sendKeyEvent(
                            KeyEvent(
                                KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_ENTER
                            )
                        )
                        inputConnection.sendKeyEvent(
                            KeyEvent(
                                KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_ENTER
                            )
                        )
                    // 回车时清除当前输入的单词
                    currentWord = ""
                    updateSuggestions()
                }
                
                // Space ends the word: the candidates clear and the next letter starts a new
                // currentWord.
                32 -> {
                    inputConnection.commitText(" ", 1)
                    // 空格时清除当前输入的单词
                    currentWord = ""
                    updateSuggestions()
                }
                
                else -> {
                    // 处理普通字符输入
                    val codeToCommit = when(currentKeyboardType) {
                        // With caps on, code 97 becomes "A", and that uppercase letter is what
                        // both the editor and currentWord receive.
                        KeyboardType.QWERTY -> {
                            if (isCapsLock) {
                                primaryCode.toChar().uppercaseChar().toString()
                            } else {
                                primaryCode.toChar().toString()
                            }
                        }
                        else -> primaryCode.toChar().toString()
                    }

                    // 更新当前单词（只在 QWERTY 键盘时更新）
                    if (currentKeyboardType == KeyboardType.QWERTY) {
                        // Only QWERTY input builds currentWord; a character from another layout
                        // ends the word.
                        currentWord += codeToCommit
                        updateSuggestions()
                    } else {
                        // 在其他键盘时清除当前单词
                        currentWord = ""
                        updateSuggestions()
                    }
                    
                    // The character reaches the editor after the lookup in either branch, and it
                    // is these committed characters that selectSuggestion later deletes.
                    inputConnection.commitText(codeToCommit, 1)

                }
            }
        } catch (e: Exception) {
            // A failure part way through is logged and the rest of the key is dropped; any state
            // already changed stays changed.
            Log.e(TAG, "onKey: 按键处理异常", e)
        }
    }

    /**
     * Clears the word, the list and the candidate views directly without calling
     * updateSuggestions, so after a return to QWERTY the strip is visible but empty until the next
     * letter.
     */
    private fun switchKeyboard(type: KeyboardType) {
        Log.d(TAG, "switchKeyboard: from $currentKeyboardType to $type")
        currentKeyboardType = type
        
        when (type) {
            KeyboardType.QWERTY -> {
                keyboardView.keyboard = qwertyKeyboard
                candidatesContainer.visibility = View.VISIBLE
            }
            KeyboardType.SYMBOLS -> {
                keyboardView.keyboard = symbolsKeyboard
                candidatesContainer.visibility = View.GONE
            }
            KeyboardType.NUMERIC -> {
                keyboardView.keyboard = numericKeyboard
                candidatesContainer.visibility = View.GONE
            }
        }
        
        // 清除当前单词和候选词
        currentWord = ""
        currentSuggestions = emptyList()
        candidatesContainer.removeAllViews()
        
        // 刷新键盘
        keyboardView.invalidateAllKeys()
        
        Log.d(TAG, "switchKeyboard: keyboard switched")
    }

    override fun onText(text: CharSequence?) {}
    override fun swipeLeft() {}
    override fun swipeRight() {}
    override fun swipeDown() {}
    override fun swipeUp() {}

    /**
     * Resets caps and the shifted flag when the input view closes, so the next field starts
     * lowercase.
     */
    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        isCapsLock = false
        qwertyKeyboard.isShifted = false
        keyboardView.invalidateAllKeys()  // 刷新键盘显示
    }

    /**
     * Paired with onStartInputView, which sets the view back to VISIBLE.
     */
    override fun onWindowHidden() {
        super.onWindowHidden()
        if (::keyboardView.isInitialized) {
            keyboardView.visibility = View.GONE
        }
    }

    /**
     * Detaches this service so the view no longer calls back into it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::keyboardView.isInitialized) {
            keyboardView.setOnKeyboardActionListener(null)
        }
    }
}
