package app.emoji.input;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

/**
 * {@link EmojiEditTextHelper} 是一个用于帮助 {@link EditText} 与表情符号（Emoji）交互的工具类。
 */
public final class EmojiEditTextHelper {

    /**
     * Always a HelperInternal19, built in the constructor; the base HelperInternal only throws.
     */
    private final EmojiEditTextHelper.HelperInternal helper;

    private int maxLength = Integer.MAX_VALUE;
    private int minLength = 0;

    /**
     * 构造方法，初始化 {@link EmojiEditTextHelper} 实例。
     *
     * @param editText      一个 {@link EditText} 实例，引发表情符号表示被更新。
     */
    public EmojiEditTextHelper(EditText editText, boolean isEnabled) {
        // 确保 editText 不为空
        Preconditions.checkNotNull(editText, "editText cannot be null");
        // Building the helper at once adds a text watcher and sets the editable factory on
        // editText, so two helpers for one view add two watchers. isEnabled becomes the watcher's
        // useDefaultConfig flag, not its enabled state, which always starts true.
        helper = new EmojiEditTextHelper.HelperInternal19(editText, isEnabled);
    }

    /**
     * 包装给定的 {@link KeyListener} 实例。
     *
     * @param keyListener 要包装的 {@link KeyListener} 实例。
     * @return 包装后的 {@link KeyListener} 实例，若传入实例已为表情监听器或为数字键监听器，则直接返回传入实例。
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // A null listener gives null; an existing EmojiKeyListener or any NumberKeyListener comes
        // back unchanged.
        return helper.wrapKeyListener(keyListener);
    }

    /**
     * 创建一个 {@link InputConnection}，除非 {@code inputConnection} 为 {@code null}。
     *
     * @param inputConnection 要包装的 {@link InputConnection} 实例。
     * @param outAttrs        {@link EditorInfo} 属性。
     * @return 若 {@code inputConnection} 为 {@code null}，则返回 {@code null}，否则返回创建的 {@link InputConnection}。
     */
    public InputConnection createInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        // Returning here means the inner helper never wraps a null connection.
        if (inputConnection == null) {
            return null;
        }
        return this.helper.createInputConnection(inputConnection, outAttrs);
    }

    /**
     * 设置帮助器是否启用。
     *
     * @param enabled 是否启用帮助器。
     */
    public void setEnabled(boolean enabled) {
        // Turning the helper back on reprocesses the whole current text if EmojiCompat has already
        // loaded.
        helper.setEnabled(enabled);
    }

    /**
     * 内部帮助器实现类，默认实现。
     */
    static class HelperInternal {
        /**
         * 包装给定的 {@link KeyListener} 实例。
         *
         * @param keyListener 要包装的 {@link KeyListener} 实例。
         * @return 不会正常返回。
         * @throws NullPointerException 始终抛出异常，由子类提供实际实现。
         */
        KeyListener wrapKeyListener(KeyListener keyListener) {
            // throw null raises NullPointerException, so every method here must be overridden by a
            // subclass.
            throw null;
        }

        /**
         * 创建一个 {@link InputConnection}。
         *
         * @param inputConnection 要包装的 {@link InputConnection} 实例。
         * @param outAttrs        {@link EditorInfo} 属性。
         * @return 不会正常返回。
         * @throws NullPointerException 始终抛出异常，由子类提供实际实现。
         */
        InputConnection createInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }
    }

    /**
     * 具体实现，为 EditText 添加表情符号处理。
     */
    private static class HelperInternal19 extends EmojiEditTextHelper.HelperInternal {

        // 被监听的 EditText 实例
        private final EditText editText;
        private final EmojiTextWatcher watcher;

        /**
         * 构造方法，初始化 {@link HelperInternal19} 实例，监听表情符号。
         *
         * @param editText      被监听的 {@link EditText} 实例。
         */
        HelperInternal19(EditText editText, boolean enabled) {
            this.editText = editText;
            this.watcher = new EmojiTextWatcher(editText, enabled);
            // The watcher is added before the factory is set, and both stay on editText for as
            // long as it lives.
            editText.addTextChangedListener(this.watcher);
            editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        /**
         * 包装给定的 {@link KeyListener} 实例。
         *
         * @param keyListener 要包装的 {@link KeyListener} 实例。
         * @return 包装后的 {@link KeyListener} 实例，若传入实例已为表情监听器或为数字键监听器，则直接返回传入实例。
         */
        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            if (keyListener instanceof EmojiKeyListener) {
                // Checked first so a listener that is already wrapped is never wrapped twice.
                return keyListener;
            } else if (keyListener == null) {
                return null;
            } else if (keyListener instanceof NumberKeyListener) {
                // Numeric listeners stay unwrapped, so instanceof NumberKeyListener checks on the
                // result still hold.
                return keyListener;
            } else {
                return new EmojiKeyListener(keyListener);
            }
        }

        /**
         * 创建一个 {@link InputConnection}，用于处理表情符号输入。
         *
         * @param inputConnection 要包装的 {@link InputConnection} 实例。
         * @param outAttrs        要更新的 {@link EditorInfo} 属性。
         * @return 如果传入的是 {@link EmojiInputConnection}，则直接返回；否则，返回一个新的 {@link EmojiInputConnection} 实例。
         */
        @Override
        InputConnection createInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
            // 如果输入连接已经是 EmojiInputConnection 类型，则直接返回
            return inputConnection instanceof EmojiInputConnection ?
                    inputConnection : // 是则返回
                    new EmojiInputConnection(this.editText, inputConnection, outAttrs); // 否则创建一个新的并返回
        }

        /**
         * 设置表情符号输入帮助器（helper）的使能状态。
         * 根据传入的布尔值，启用或禁用与 Emoji 输入相关的功能。
         *
         * @param enabled 如果为 true，则启用 Emoji 输入功能；如果为 false，则禁用该功能。
         */
        @Override
        void setEnabled(boolean enabled) {
            this.watcher.setEnabled(enabled);
        }

    }
}
