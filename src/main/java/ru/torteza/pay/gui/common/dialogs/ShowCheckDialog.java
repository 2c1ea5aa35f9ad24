/*
 * Shows a receipt text in an EditText, asks the user whether to print it, and reports the answer
 * to a ShowDialogListener. In dummy-printer mode the OK button becomes Copy: it puts the text on
 * the clipboard instead of calling the listener. onCreate sets up the view and buttons. show then
 * attaches handlers that replace AlertDialog's automatic dismiss, so every handler cancels the
 * dialog itself.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class ShowCheckDialog extends AlertDialog {
    private String message;
    private ShowDialogListener listener;
    private BaseFragmentActivity context;
    /**
     * When true, the positive button copies the text to the clipboard and the text field cannot
     * take focus.
     */
    private boolean dummyPrinter;

    public ShowCheckDialog(BaseFragmentActivity context, String message, boolean dummyPrinter, ShowDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.dummyPrinter = dummyPrinter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_check, null);
        EditText etMessage = (EditText) layout.findViewById(R.id.details_message);
        try {
            // The font is loaded from the app assets; if that fails it is logged and the default
            // typeface stays.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            etMessage.setTypeface(tf);
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }
        // A null message shows as empty text; otherwise leading and trailing whitespace is
        // removed.
        etMessage.setText((message != null) ? message.trim() : "");
        setView(layout);
        setTitle(context.getString(R.string.printer_request));
        // Null listeners only make AlertDialog create the buttons; show installs the real
        // handlers.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.no), (OnClickListener) null);
        if (dummyPrinter) {
            // Without focus the EditText cannot be edited from the keyboard.
            etMessage.setFocusable(false);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.copy), (OnClickListener) null);
        } else {
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Static nested listeners receive the dialog and listener explicitly and end with cancel,
     * which closes the dialog.
     */
    private static final class PositiveListener implements View.OnClickListener {
        private ShowCheckDialog dialog;
        private ShowDialogListener listener;

        private PositiveListener(final ShowCheckDialog dialog, final ShowDialogListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(final View v) {
            // The listener is optional; the dialog closes either way.
            if (listener != null) {
                listener.onPositiveClick();
            }
            dialog.cancel();
        }
    }

    private static final class PositiveDummyListener implements View.OnClickListener {
        private WeakReference<BaseFragmentActivity> weakActivity;
        private ShowCheckDialog dialog;
        private String message;

        private PositiveDummyListener(final BaseFragmentActivity activity, final ShowCheckDialog dialog, final String message) {
            weakActivity = new WeakReference<>(activity);
            this.dialog = dialog;
            this.message = message;
        }

        @Override
        public void onClick(final View v) {
            BaseFragmentActivity activity = weakActivity.get();
            // If the activity has already been collected, the copy and toast are skipped but the
            // dialog is still cancelled.
            if (activity != null) {
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message field as given, not the trimmed text shown in the view.
                ClipData clip = ClipData.newPlainText("label", message);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, R.string.printer_text_copy, Toast.LENGTH_LONG).show();
            }
            dialog.cancel();
        }
    }

    private static final class NegativeListener implements View.OnClickListener {
        private ShowCheckDialog dialog;
        private ShowDialogListener listener;

        private NegativeListener(final ShowCheckDialog dialog, final ShowDialogListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(final View v) {
            if (listener != null) {
                listener.onNegativeClick();
            }
            dialog.cancel();
        }
    }


    @Override
    public void show() {
        // super.show() must run first so getButton returns the created buttons.
        super.show();
        Button positiveBtn = getButton(DialogInterface.BUTTON_POSITIVE);
        // In dummy mode onPositiveClick is never called, while the negative button always reports
        // onNegativeClick.
        if (dummyPrinter) positiveBtn.setOnClickListener(new PositiveDummyListener(context, this, message));
        else
            positiveBtn.setOnClickListener(new PositiveListener(this, listener));
        Button negativeBtn = getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setOnClickListener(new NegativeListener(this, listener));
    }

    public interface ShowDialogListener {
        void onNegativeClick();

        void onPositiveClick();
    }


}
