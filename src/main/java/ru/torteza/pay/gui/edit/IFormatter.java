package ru.torteza.pay.gui.edit;

/**
 * The model behind MaskedEditText: it keeps the plain text the user typed (e.g. the digits of a
 * phone number) and builds the shown text from it.
 */
public interface IFormatter {

    /**
     * The text to show for the current plain text.
     */
    String format();

    /**
     * Where the cursor goes in the shown text after the last format.
     */
    int getCursorPosition();

    /**
     * The allowed cursor position nearest to the requested one in the shown text.
     */
    int getSelection(int position);

    /**
     * The value the field stands for: the plain text.
     */
    String getResult();

    void setPlainText(String text, int plainEndPosition);

    String getPlainText();

    int getPlainEndPosition();

    /**
     * Applies an edit of the shown text: at start, before characters were replaced by count
     * characters of s.
     */
    void updatePlainText(CharSequence s, int start, int before, int count);

    /**
     * How many characters may still be typed in place of the shown text [dstart, dend).
     */
    int getRemainingLength(int dstart, int dend);

    /**
     * The field's scaling size (its callers' "sceling size", e.g. 9 ems; the mask alone sets the
     * length) and whether the mask's empty places are shown.
     */
    class MaskedEditTextParams {
        private final int size;
        private final boolean showMask;

        public MaskedEditTextParams(int size, boolean showMask) {
            this.size = size;
            this.showMask = showMask;
        }

        public int getSize() {
            return size;
        }

        public boolean isShowMask() {
            return showMask;
        }
    }
}
