/*
 * Text field that keeps a plain value inside an IFormatter and displays the formatter's formatted
 * rendering of it. A user edit first goes through filter, which trims insertions to the length the
 * formatter still accepts. onTextChanged then hands the change to formatter.updatePlainText, and
 * afterTextChanged replaces the whole text with formatter.format() and moves the cursor. format
 * detaches the watcher and filters around its own replace, so the rewrite does not loop back into
 * these callbacks. setParams must run before editing because it installs the formatter and
 * listeners; saved state stores the plain text and end position and replays them on restore.
 */
package ru.torteza.pay.gui.edit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import ru.torteza.pay.app.Logger;

/**
 * Виджет для ввода, редактирования и автоформатирования фонового текста по
 * указанному формату.
 */
public class MaskedEditText extends EditText implements TextWatcher, OnFocusChangeListener, InputFilter {

    private IFormatter formatter;
    /**
     * Caller's filters with this view appended last; reinstalled each time listening restarts.
     */
    private InputFilter[] filters;

    /**
     * Together with isOnTextChangedCalled, lets onTextChanged forward only one change per edit
     * cycle: this marks a pending edit, the other blocks further forwarding until afterTextChanged
     * clears it.
     */
    private boolean beforeTextChanged;
    private boolean isOnTextChangedCalled;

    public MaskedEditText(final Context context) {
        super(context);
    }

    public MaskedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startListenAll() {
        setFilters(filters);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    /**
     * Filters are cleared on the Editable itself so the formatter's full output is inserted
     * without length trimming; startListenAll reinstalls them.
     */
    private void stopListenAll(final Editable s) {
        removeTextChangedListener(this);
        s.setFilters(new InputFilter[0]);
    }

    /**
     * The cursor goes to formatter.getCursorPosition(), clamped to the new length; for example,
     * position 12 in a 10-character text selects 10. Errors from setSelection are logged, not
     * thrown.
     */
    private void format(final Editable s) {
        final String formattedText = formatter.format();
        stopListenAll(s);
        s.replace(0, s.length(), formattedText);
        startListenAll();
        try {
            if (formatter.getCursorPosition() <= length()) {
                setSelection(formatter.getCursorPosition());
            } else {
                setSelection(length());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }

    }

    /**
     * Lets the formatter move the selection start to another position; the result is applied only
     * when it lies between 0 and the text length, so a negative value leaves the selection as it
     * is. setSelection re-enters this method with the new position.
     */
    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (formatter != null) {
            final int selection = formatter.getSelection(selStart);
            if (selection >= 0 && selection <= getText().length()) {
                setSelection(selection);
            }
        }
    }

    /**
     * Returns the formatter's result rather than the displayed text; setParams must have run
     * first.
     */
    public String getValue() {
        return formatter.getResult();
    }

    /**
     * Installs listeners and seeds the formatter with defaultValue, cursor at its end, when it is
     * non-null, then renders the current text. For example, two caller filters give a three-slot
     * array with this view in the last slot.
     */
    public void setParams(final IFormatter formatter, final InputFilter[] filters, final String defaultValue) {
        this.formatter = formatter;

        this.filters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, this.filters, 0, filters.length);

        this.filters[this.filters.length - 1] = this;
        startListenAll();

        if (defaultValue != null) {
            formatter.setPlainText(defaultValue, defaultValue.length());
        }

        format(getText());
    }

    /**
     * Same as the other overload, but with no caller filters and an empty starting plain text.
     */
    public void setParams(final IFormatter formatter) {
        this.formatter = formatter;

        filters = new InputFilter[1];
        System.arraycopy(filters, 0, filters, 0, filters.length);

        filters[filters.length - 1] = this;
        startListenAll();

        formatter.setPlainText("", 0);

        format(getText());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        if (formatter != null) {
            // Without a formatter, null text and position 0 are stored.
            return new State(super.onSaveInstanceState(), formatter.getPlainText(), formatter.getPlainEndPosition());
        } else {
            return new State(super.onSaveInstanceState(), null, 0);
        }
    }

    /**
     * Superclass state is restored with the watcher and filters off, so the restored text skips
     * updatePlainText and length trimming. The saved plain text is then replayed into the
     * formatter and rendered; a formatter must already be set.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable olsState) {
        if (olsState instanceof State) {
            final State state = (State) olsState;
            stopListenAll(getText());
            super.onRestoreInstanceState(state.getSuperState());
            startListenAll();
            formatter.setPlainText(state.getPlainText(), state.getPlainEndPosition());
            format(getText());
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * Updates only the formatter; this method does not call format, so the display changes on the
     * next format call.
     */
    public void setText(final String text, final int plainCursorPosition) {
        formatter.setPlainText(text, plainCursorPosition);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        beforeTextChanged = true;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Only the first change after beforeTextChanged in a cycle reaches the formatter.
        if (beforeTextChanged) {
            if (!isOnTextChangedCalled) {
                isOnTextChangedCalled = true;
                beforeTextChanged = false;
                formatter.updatePlainText(s, start, before, count);
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        isOnTextChangedCalled = false;
        format(s);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // On gaining focus with empty text, renders the formatter's output into the field.
        if (formatter != null && hasFocus) {
            if (getText().length() == 0) {
                format(getText());
            }
        }
    }

    /**
     * Caps each insertion at the count the formatter still accepts when replacing dstart..dend. It
     * returns empty to reject, null to accept unchanged, or a shortened prefix, dropping a
     * trailing high surrogate so a pair is never split. For example, pasting 5 characters with
     * keep 3 yields the first 3, or the first 2 if the third is a high surrogate.
     */
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        CharSequence res;
        final int keep = formatter.getRemainingLength(dstart, dend);
        if (keep <= 0) {
            res = "";
        } else if (keep >= end - start) {
            res = null; // keep original
        } else {
            final int codePointIndex = start + keep;
            if (Character.isHighSurrogate(source.charAt(codePointIndex - 1))) {
                if (codePointIndex == start + 1) {
                    res = "";
                } else {
                    res = source.subSequence(start, codePointIndex - 1);
                }
            } else {
                res = source.subSequence(start, codePointIndex);
            }
        }
        return res;
    }

    /**
     * Saved view state holding the formatter's plain text and end position; the parcel constructor
     * reads fields in the order writeToParcel writes them.
     */
    protected static class State extends BaseSavedState {

        private final String plainText;
        private final int plainEndPosition;

        public State(final Parcelable superState, final String plainText, final int plainEndPosition) {
            super(superState);
            this.plainText = plainText;
            this.plainEndPosition = plainEndPosition;
        }

        public String getPlainText() {
            return plainText;
        }

        public int getPlainEndPosition() {
            return plainEndPosition;
        }

        private State(final Parcel in) {
            super(in);
            plainText = in.readString();
            plainEndPosition = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeString(plainText);
            out.writeInt(plainEndPosition);
        }

        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(final Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(final int size) {
                return new State[size];
            }
        };

    }

}
