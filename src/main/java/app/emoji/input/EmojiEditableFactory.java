package app.emoji.input;

import android.text.Editable;

/**
 * The one {@link Editable.Factory} set on every EditText that an {@link EmojiEditTextHelper}
 * serves.
 */
final class EmojiEditableFactory extends Editable.Factory {

    private static final EmojiEditableFactory INSTANCE = new EmojiEditableFactory();

    private EmojiEditableFactory() {
    }

    public static Editable.Factory getInstance() {
        return INSTANCE;
    }
}
