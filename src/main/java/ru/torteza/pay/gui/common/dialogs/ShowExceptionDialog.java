/*
 * Shows a result message in a scrollable TextView with two buttons, OK and a report button, and
 * passes the user's choice to an optional ExceptionDialogListener. The dialog cannot be cancelled
 * by the user. show replaces AlertDialog's automatic dismiss with handlers that notify the
 * listener and then cancel the dialog, so the buttons are the only way to close it.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class ShowExceptionDialog extends AlertDialog {
    private BaseFragmentActivity context;
    private ExceptionDialogListener listener;
    private String message;

    public ShowExceptionDialog(BaseFragmentActivity context, String message, ExceptionDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.details_layout, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.details_message);
        tvMessage.setText(this.message);
        // Lets a long message scroll inside the TextView.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
        setTitle(context.getString(R.string.result_text));
        setView(layout);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.task_dialog_report), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        // The back key and outside touches do not close the dialog; calling cancel() from code
        // still closes it.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void show() {
        // getButton only works after super.show() has created the buttons.
        super.show();
        Button positiveBtn = getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the dialog closes regardless.
                if (listener != null) listener.onPositiveClick();
                cancel();
            }
        });
        Button negativeBtn = getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onNegativeClick();
                cancel();
            }
        });
    }

    public interface ExceptionDialogListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
