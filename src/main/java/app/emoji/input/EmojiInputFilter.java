/*
 * Runs text typed into a TextView through EmojiCompat's process so that emoji sequences are
 * replaced before they reach the view. If EmojiCompat is not ready yet, filter returns the input
 * unchanged and registers a TextViewInitCallback, which is created once and then reused. When
 * initialization finishes, that callback reprocesses the view's whole text, but only if this same
 * filter instance is still installed on the view and the view is attached to a window.
 * EmojiTextWatcher also uses setSelectionSafely to restore the cursor after text is replaced.
 */
package app.emoji.input;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

// 用于处理表情符号输入的 InputFilter 实现
final class EmojiInputFilter implements InputFilter {

    /**
     * The init callback compares this view's filter array against this filter by identity before
     * it touches the view's text.
     */
    private final TextView textView;
    /**
     * The callback is built on the first call to getInitCallback and then kept, so every later
     * registration hands over the same object.
     */
    private EmojiCompat.InitCallback initCallback;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    // 懒加载获取初始化回调实例
    private EmojiCompat.InitCallback getInitCallback() {
        if (this.initCallback == null) {
            this.initCallback = new TextViewInitCallback(this.textView, this);
        }
        return this.initCallback;
    }

    // 设置 Spannable 的选择范围
    static void setSelectionSafely(Spannable spannable, int selectionStart, int selectionEnd) {
        // 确保选择的有效性
        if (selectionStart >= 0 && selectionEnd >= 0) {
            // Selection reports -1 when the text has no cursor, so each branch applies only the
            // bounds that are not negative. For example, start 3 and end -1 gives a collapsed
            // cursor at 3. If both are negative, the selection is left as it is.
            Selection.setSelection(spannable, selectionStart, selectionEnd); // 有效的选择范围
        } else if (selectionStart >= 0) {
            Selection.setSelection(spannable, selectionStart); // 只有开始位置有效
        } else if (selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionEnd); // 只有结束位置有效
        }
    }

    /**
     * InputFilter 实现，处理表情符号输入。
     *
     * @param charSequence 输入的字符序列
     * @param inputStart   输入字符的起始位置
     * @param inputEnd     输入字符的结束位置
     * @param dest         当前文本
     * @param destStart    当前文本的起始位置
     * @param destEnd      当前文本的结束位置
     * @return 处理后的字符序列
     */
    @Override
    public CharSequence filter(CharSequence charSequence, int inputStart, int inputEnd, Spanned dest, int destStart, int destEnd) {
        // 如果处于编辑模式，直接返回输入序列
        if (this.textView.isInEditMode()) {
            // In layout-editor preview mode the input is returned as it is, and EmojiCompat is
            // never consulted.
            return charSequence;
        }

        // 获取当前表情符号状态
        int emojiState = EmojiCompat.get().getLoadState();
        // Only state 1 changes the text. States 0 and 3 register the init callback. State 2, and
        // any other value, falls through and returns the input unchanged.
        switch (emojiState) {
            case 1:
                // 除非是把 TextView 自身的文本整体设置到空文本中，否则处理输入
                boolean isDeletion = destEnd != 0 || destStart != 0 || dest.length() != 0 || charSequence != this.textView.getText();
                if (isDeletion && charSequence != null) {
                    // 处理输入的表情符号序列
                    if (inputStart != 0 || inputEnd != charSequence.length()) {
                        // Only the inserted slice is processed, and the result replaces that
                        // slice. For example, inputStart 2 and inputEnd 5 on "abcdef" give "cde".
                        charSequence = charSequence.subSequence(inputStart, inputEnd);
                    }
                    CharSequence processedEmoji = EmojiCompat.get().process(charSequence, 0, charSequence.length());

                    return processedEmoji;
                }
                return charSequence;
            case 0:
            case 3:
                // 状态为 0 或 3 时注册初始化回调
                EmojiCompat.get().registerInitCallback(getInitCallback());
                break;
            case 2:
                // 其他状态不做处理
                break;
        }
        return charSequence;
    }

    /**
     * TextViewInitCallback 类，继承自 {@link EmojiCompat.InitCallback}，
     * 负责表情符号的初始化和处理。
     */
    private static class TextViewInitCallback extends EmojiCompat.InitCallback {

        /**
         * The references are weak, so the view and the filter can be collected while EmojiCompat
         * still holds this callback. In that case get() returns null, and hasFilter treats null as
         * "no filter".
         */
        private final Reference<TextView> viewRef;
        private final Reference<EmojiInputFilter> filterRef;

        TextViewInitCallback(TextView textView, EmojiInputFilter filter) {
            this.viewRef = new WeakReference<>(textView);
            this.filterRef = new WeakReference<>(filter);
        }

        // 检查视图是否具有指定的输入过滤器
        private boolean hasFilter(TextView textView, InputFilter filter) {
            if (filter != null && textView != null) {
                InputFilter[] inputFilters = textView.getFilters();
                // 遍历输入过滤器以检查是否存在目标过滤器
                if (inputFilters == null) {
                    return false;
                } else {
                    for (int index = 0; index < inputFilters.length; ++index) {
                        InputFilter filterCheck = inputFilters[index];
                        // This is an identity test, so an equal but separate filter instance does
                        // not count as a match.
                        if (filterCheck == filter) {
                            return true;
                        }
                    }

                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * 当初始化成功时被调用，更新视图中的文本为处理后的表情符号文本。
         */
        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView textView = this.viewRef.get();
            if (hasFilter(textView, this.filterRef.get())) {
                // A detached view is skipped, and this callback does not schedule another attempt.
                if (textView.isAttachedToWindow()) {
                    CharSequence text = textView.getText();
                    CharSequence processedText = EmojiCompat.get().process(text);
                    // 如果文本未更改，则不需要更新
                    if (text == processedText) {
                        return;
                    } else {
                        // 保存当前的选择范围
                        int selectionStart = Selection.getSelectionStart(processedText);
                        int selectionEnd = Selection.getSelectionEnd(processedText);
                        // 更新文本并设置选择范围
                        textView.setText(processedText);
                        if (processedText instanceof Spannable) {
                            setSelectionSafely((Spannable) processedText, selectionStart, selectionEnd);
                        }
                    }
                }
            }
        }
    }
}
