/*
 * Turns check text into one ESC/POS byte stream and writes it once per copy. Lines are wrapped to
 * the configured width without counting bold tags and are prefixed with the margin, and their tags
 * become bold switches. The driver makes the spooler that queues jobs for it.
 */
package ru.torteza.pay.device.printerV2.spooler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.device.Connection;
import ru.torteza.pay.device.printerV2.base.PrintSpooler;
import ru.torteza.pay.device.printerV2.pos.PosPrtOptions;

/**
 * ESC/POS driver: turns check text (lines, with &lt;b&gt;...&lt;/b&gt; for bold) into printer
 * commands and sends them over the connection; its spooler queues the jobs.
 */
public class PrintSpoolerDriver {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final String BOLD_ON = "<b>";
    private static final String BOLD_OFF = "</b>";

    private final Connection connection;
    private final PosPrtOptions options;
    private final PrintSpooler printSpooler;

    public PrintSpoolerDriver(Connection connection, PosPrtOptions options) {
        this.connection = connection;
        this.options = options;
        this.printSpooler = new PrintSpooler(this);
    }

    public PrintSpooler getPrintSpooler() {
        return printSpooler;
    }

    public void print(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reset comes first, since ESC @ clears earlier settings; then the character table and
        // upside-down mode are set.
        out.write(new byte[]{ESC, '@', ESC, 't', (byte) options.getCodePage(), ESC, '{', (byte) (options.isUpsideDown() ? 1 : 0)});
        if (options.getLineSpacing() > 0) {
            out.write(new byte[]{ESC, '3', (byte) options.getLineSpacing()});
        }
        StringBuilder margin = new StringBuilder();
        for (int i = 0; i < options.getLeftMargin(); i++) {
            margin.append(' ');
        }
        for (String line : wrap(text)) {
            out.write(margin.toString().getBytes(options.getEncoding()));
            int i = 0;
            while (i < line.length()) {
                boolean on = line.startsWith(BOLD_ON, i);
                if (on || line.startsWith(BOLD_OFF, i)) {
                    out.write(new byte[]{ESC, 'E', (byte) (on ? 1 : 0)});
                    i += on ? BOLD_ON.length() : BOLD_OFF.length();
                } else {
                    // i is not at a tag here, so next lies past i and the loop always moves on.
                    int next = nextTag(line, i);
                    out.write(line.substring(i, next).getBytes(options.getEncoding()));
                    i = next;
                }
            }
            out.write('\n');
        }
        // Bold is turned off so an unclosed tag cannot carry on, then the paper is fed and
        // optionally cut.
        out.write(new byte[]{ESC, 'E', 0, ESC, 'd', (byte) options.getFeedLines()});
        if (options.isCut()) {
            out.write(new byte[]{GS, 'V', 1});
        }
        // Built once and sent copies times; with copies 0, nothing reaches the printer.
        byte[] job = out.toByteArray();
        for (int copy = 0; copy < options.getCopies(); copy++) {
            connection.write(job);
        }
    }

    /**
     * Lines longer than the line width (tags not counted) are broken at the last space that fits,
     * or at the width when there is none.
     */
    private List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        int width = options.getLineWidth();
        // Limit -1 keeps trailing empty strings, so blank lines at the end still print.
        for (String line : text.split("\n", -1)) {
            int end = width > 0 ? endOfVisible(line, width) : line.length();
            while (end < line.length()) {
                // Looks back from end itself, so a space just past the limit is also a break
                // point. With width 10, "hello world again" gives end 10 and space 5, so "hello"
                // is kept and wrapping goes on with "world again".
                int space = line.lastIndexOf(' ', end);
                int at = space > 0 ? space : end;
                lines.add(line.substring(0, at));
                // The space at the break is dropped, while a hard break at the width keeps every
                // character.
                line = line.substring(space > 0 ? at + 1 : at);
                end = endOfVisible(line, width);
            }
            lines.add(line);
        }
        return lines;
    }

    /** The index in line after its first count visible characters (or its length). */
    private static int endOfVisible(String line, int count) {
        // Tags do not use up count. With count 3 on "<b>ab</b>cd", the tag takes i to 3, a and b
        // take it to 5, the closing tag to 9 and c to 10, and d stops it.
        int i = 0;
        while (i < line.length()) {
            if (line.startsWith(BOLD_ON, i) || line.startsWith(BOLD_OFF, i)) {
                i = line.indexOf('>', i) + 1;
            } else if (count-- > 0) {
                i++;
            } else {
                break;
            }
        }
        return i;
    }

    private static int nextTag(String line, int from) {
        int on = line.indexOf(BOLD_ON, from);
        int off = line.indexOf(BOLD_OFF, from);
        int next = on < 0 ? off : off < 0 ? on : Math.min(on, off);
        return next < 0 ? line.length() : next;
    }
}
