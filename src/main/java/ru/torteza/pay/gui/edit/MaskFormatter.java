package ru.torteza.pay.gui.edit;

/**
 * Formats the plain text by a mask whose '*' marks a place for one typed character; every other
 * mask character is shown as it is. For example, with "+7 (***) ***-**-**" the digits 91234 are
 * shown as "+7 (912) 34" (or "+7 (912) 34_-__-__" when the empty places are shown).
 */
public class MaskFormatter implements IFormatter {

    private static final char PLACE = '*';
    private static final char EMPTY_PLACE = '_';

    private final String mask;
    private final boolean showMask;
    private final int maxLength;
    private final StringBuilder plain = new StringBuilder();
    private int plainEnd;

    public MaskFormatter(MaskedEditTextParams params, String mask) {
        this.mask = mask;
        this.showMask = params.isShowMask();
        int places = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == PLACE) {
                places++;
            }
        }
        this.maxLength = places;
    }

    @Override
    public String format() {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == PLACE) {
                if (index < plain.length()) {
                    sb.append(plain.charAt(index++));
                } else if (showMask && index < maxLength) {
                    sb.append(EMPTY_PLACE);
                    index++;
                } else {
                    break;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int getCursorPosition() {
        return placePosition(plainEnd);
    }

    @Override
    public int getSelection(int position) {
        return placePosition(Math.min(placesBefore(position), plain.length()));
    }

    @Override
    public String getResult() {
        return plain.toString();
    }

    @Override
    public void setPlainText(String text, int plainEndPosition) {
        plain.setLength(0);
        if (text != null) {
            plain.append(text, 0, Math.min(text.length(), maxLength));
        }
        plainEnd = Math.max(0, Math.min(plainEndPosition, plain.length()));
    }

    @Override
    public String getPlainText() {
        return plain.toString();
    }

    @Override
    public int getPlainEndPosition() {
        return plainEnd;
    }

    @Override
    public void updatePlainText(CharSequence s, int start, int before, int count) {
        int from = Math.min(placesBefore(start), plain.length());
        int to = Math.min(placesBefore(start + before), plain.length());
        if (before > 0 && count == 0 && from == to && from > 0) {
            // Only mask characters were erased: the typed character before them goes instead.
            from--;
        }
        plain.delete(from, to);
        int inserted = 0;
        for (int i = start; i < start + count && plain.length() < maxLength; i++) {
            char c = s.charAt(i);
            if (c != EMPTY_PLACE) {
                plain.insert(from + inserted, c);
                inserted++;
            }
        }
        plainEnd = from + inserted;
    }

    @Override
    public int getRemainingLength(int dstart, int dend) {
        int replaced = Math.min(placesBefore(dend), plain.length()) - Math.min(placesBefore(dstart), plain.length());
        return maxLength - plain.length() + replaced;
    }

    /**
     * Number of mask places before the given position of the shown text.
     */
    private int placesBefore(int position) {
        int places = 0;
        for (int i = 0; i < position && i < mask.length(); i++) {
            if (mask.charAt(i) == PLACE) {
                places++;
            }
        }
        return places;
    }

    /**
     * Position in the shown text of the place for the index-th plain character; past the last
     * place, the end of the mask's text.
     */
    private int placePosition(int index) {
        int places = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == PLACE) {
                if (places == index) {
                    return i;
                }
                places++;
            }
        }
        return format().length();
    }
}
