package ru.torteza.pay.device.printerV2.pos;

/**
 * Settings of an ESC/POS receipt printer.
 */
public class PosPrtOptions {

    /** ESC t code page of the printer's character table. */
    private final int codePage;
    /** Characters per line; longer lines are wrapped at a space. */
    private final int lineWidth;
    private final int copies;
    /** Spaces before each line. */
    private final int leftMargin;
    /** ESC 3 line spacing in dots; 0 keeps the printer's default. */
    private final int lineSpacing;
    /** Blank lines fed after each copy. */
    private final int feedLines;
    private final boolean upsideDown;
    private final String encoding;
    /** Cut the paper after each copy. */
    private final boolean cut;

    public PosPrtOptions(int codePage, int lineWidth, int copies, int leftMargin, int lineSpacing, int feedLines,
                         boolean upsideDown, String encoding, boolean cut) {
        this.codePage = codePage;
        this.lineWidth = lineWidth;
        this.copies = copies;
        this.leftMargin = leftMargin;
        this.lineSpacing = lineSpacing;
        this.feedLines = feedLines;
        this.upsideDown = upsideDown;
        this.encoding = encoding;
        this.cut = cut;
    }

    public int getCodePage() {
        return codePage;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getCopies() {
        return copies;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getFeedLines() {
        return feedLines;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isCut() {
        return cut;
    }
}
