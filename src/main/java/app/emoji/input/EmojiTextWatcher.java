/*
 * Watches edits to an EditText and runs each newly inserted range through EmojiCompat, passing the
 * emoji count limit and the replace strategy. While EmojiCompat is not loaded, onTextChanged
 * registers a WatcherInitCallback, created once and then reused. On success that callback calls
 * processEditText, which reprocesses the whole editable and keeps the cursor in place. setEnabled
 * switches the watcher on or off, and turning it back on reprocesses the current text straight
 * away.
 */
package app.emoji.input;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    // EditText 实例
    private final EditText editText;
    // 为 true 时，即使 EmojiCompat 尚未配置也处理文本
    private final boolean useDefaultConfig;

    // 初始化回调实例
    private EmojiCompat.InitCallback initCallback;
    // 是否启用 EmojiTextWatcher
    private boolean enabled;
    // 最大 Emoji 数量，默认为整型最大值
    private int maxEmojiCount = Integer.MAX_VALUE;
    // 替换策略，默认为 0
    private int replaceStrategy = 0;

    // 构造函数，接收 EditText 和配置选项
    EmojiTextWatcher(EditText editText, boolean useDefaultConfig) {
        this.editText = editText;
        this.useDefaultConfig = useDefaultConfig;
        // The watcher always starts enabled. The constructor flag only decides whether processing
        // waits for EmojiCompat to be configured.
        this.enabled = true;
    }

    // 懒加载获取初始化回调实例
    private EmojiCompat.InitCallback getInitCallback() {
        if (this.initCallback == null) {
            this.initCallback = new WatcherInitCallback(this.editText);
        }
        return this.initCallback;
    }

    // 处理 EditText 中的文本，用于 Emoji 替换
    static void processEditText(EditText editText, int emojiState) {
        // The null check matters because the init callback passes in a weakly held view that may
        // already have been collected.
        if (emojiState == 1 &&
                editText != null &&
                editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            // The cursor bounds are captured before process edits the editable in place, and
            // written back afterwards.
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);

            EmojiCompat.get().process(editable);
            // 安全设置光标位置
            EmojiInputFilter.setSelectionSafely(editable, selectionStart, selectionEnd);
        }
    }

    // 检查是否跳过处理
    private boolean shouldSkipProcessing() {
        // Reads as !enabled || (!useDefaultConfig && !isConfigured()). Processing is skipped when
        // the watcher is disabled, or when useDefaultConfig is false and EmojiCompat is
        // unconfigured.
        return !this.enabled || !this.useDefaultConfig && !EmojiCompat.isConfigured();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    // 设置是否启用
    public void setEnabled(boolean enabled) {
        // Acts only on an actual change. A pending callback is unregistered both when enabling and
        // when disabling. Enabling then reprocesses the whole text, so edits made while the
        // watcher was disabled still get their emoji.
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(this.initCallback);
            }
            this.enabled = enabled;
            if (enabled) {
                processEditText(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    // 在文本变化后调用，处理 Emoji
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The condition before <= count skips edits that shrink the text. For example, deleting 2
        // characters gives before 2 and count 0, so nothing is processed. Only Spannable text can
        // carry emoji spans.
        if (!this.editText.isInEditMode() && !this.shouldSkipProcessing() && before <= count && charSequence instanceof Spannable) {
            int emojiState = EmojiCompat.get().getLoadState();
            switch (emojiState) {
                case 1:
                    Spannable spannable = (Spannable) charSequence;
                    // Only the changed range is scanned. For example, typing 1 character at offset
                    // 4 processes 4..5.
                    EmojiCompat.get().process(spannable, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                    break;
                case 0:
                case 3:
                    // Text in these states is filled in by the callback once loading succeeds.
                    // State 2 leaves the text untouched.
                    EmojiCompat.get().registerInitCallback(this.getInitCallback());
                    break;
                case 2:
                    break;
            }

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    // 初始化回调类
    private static class WatcherInitCallback extends EmojiCompat.InitCallback {
        /**
         * The reference is weak so that a pending registration does not keep the EditText alive.
         */
        private final Reference<EditText> editTextRef;

        WatcherInitCallback(EditText editText) {
            this.editTextRef = new WeakReference<EditText>(editText);
        }

        // 当初始化成功时调用，处理 EditText 中的文本
        @Override
        public void onInitialized() {
            super.onInitialized();
            // State 1 is passed in directly because this callback runs after initialization.
            // processEditText still checks the view for null and for attachment.
            processEditText(this.editTextRef.get(), 1);
        }
    }
}
