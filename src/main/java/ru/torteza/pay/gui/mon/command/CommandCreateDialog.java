/*
 * Builds and submits a command for one point from a dialog form. The spinner position is the
 * command type, and the spinner's listener shows only the optional fields that type needs; date
 * fields are filled through a nested date picker dialog. OK is rewired in show so that
 * createCommand validates the form, fills a Command for the chosen type and starts a
 * CreateCommandTask with the caller's listener. The dialog closes only after that succeeds, and
 * any failure leaves it open for correction.
 */
package ru.torteza.pay.gui.mon.command;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.TimeCondition;

import slat.model.Command;

public class CommandCreateDialog extends AlertDialog {
    /**
     * These values are spinner positions in R.array.commands_type and are also sent as the command
     * type, so they must follow the array's order.
     */
    private static final int REBOOT = 0;
    private static final int SEND_LOG = 1;
    private static final int SEND_ALL_LOGS = 2;
    private static final int EXEC_CMD = 3;

    private static final int CHECK_DISK = 4;
    private static final int CLEAR = 5;
    private static final int SEND_INFO_HWD = 6;

    private static final int TERMINAL_OFF = 7;
    private static final int SEND_JAVA_DUMP = 8;

    private static final int SEND_SMS = 9;
    private static final int SEND_SCREEN = 10;
    private static final int SEND_ALL_SCREENS = 11;
    private static final int JAVA_UPDATE = 12;
    private static final int SEND_PROC_LIST = 13;
    private static final int BILL_AC_UPDATE = 14;
    private static final int EXEC_USSD = 15;
    private static final int CHANGE_PS = 16;
    private static final int SEND_NET_STAT = 17;
    private static final int SEND_ECARD_DATA = 18;
    private static final int PRINT_ZREPORT_MEM = 19;

    /**
     * The point the command is created for; it is copied into every Command.
     */
    private int pointId;
    private UniversalTaskListener<Command> listener;
    private Spinner type;
    private EditText executeTill;
    private EditText sendLog;
    private EditText email;
    private EditText text;
    private CheckBox rebootCheckBox;
    private LinearLayout execLayout;
    /**
     * Holds the fields that SelectTypeListener shows or hides; views outside this list, such as
     * the execute-till field, keep the visibility the layout gives them.
     */
    private List<View> optionalViews;
    private View layout;
    private BaseFragmentActivity context;


    /**
     * Keeps the activity both as the dialog context and for string, inflater and date-format
     * lookups.
     */
    public CommandCreateDialog(BaseFragmentActivity context, int pointId, UniversalTaskListener<Command> listener) {
        super(context);
        this.context = context;
        this.pointId = pointId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layout = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_command_create, null);
        setTitle(R.string.cmd_create);
        setView(layout);
        // View and buttons are declared before super.onCreate, which builds the alert content from
        // them; the positive button's click handler is replaced later in show.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.preferences_printer_ok), (DialogInterface.OnClickListener) null);
        super.onCreate(savedInstanceState);
        // Views are looked up only after super.onCreate has installed the layout.
        type = (Spinner) findViewById(R.id.command_create_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item,
                context.getResources().getStringArray(R.array.commands_type));
        type.setAdapter(adapter);
        type.setOnItemSelectedListener(new SelectTypeListener());
        executeTill = (EditText) findViewById(R.id.command_create_execute);
        sendLog = (EditText) findViewById(R.id.command_create_send_log);
        email = (EditText) findViewById(R.id.command_create_email);
        text = (EditText) findViewById(R.id.command_create_text);
        rebootCheckBox = (CheckBox) findViewById(R.id.command_create_reboot);
        execLayout = (LinearLayout) findViewById(R.id.command_create_sendlayout);
        //Кнопки выбора даты
        ImageButton selectDateExec = (ImageButton) findViewById(R.id.command_create_execselect);
        ImageButton selectDateSend = (ImageButton) findViewById(R.id.command_create_sendselect);
        //Заполнение массива объектов
        //Данные внутри будут южаться и отображаться в соответствии с вариантом выбора
        //Или не отображаться
        optionalViews = new ArrayList<>();
        optionalViews.add(execLayout);
        optionalViews.add(email);
        optionalViews.add(text);
        optionalViews.add(rebootCheckBox);
        //Обработчики кнопок выбора даты
        selectDateExec.setOnClickListener(new DateSelect(executeTill));
        selectDateSend.setOnClickListener(new DateSelect(sendLog));
        //Просто номализация вида текущих дат для соответствующих виджетов
        java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
        // The execute-till field defaults to 24 hours from now and the send-log field to now, both
        // in the device's short date format that createCommand parses back.
        Date executeDate = new Date(new Date().getTime() + 86400000L); //86400000 == 24hr
        executeTill.setText(format.format(executeDate));
        sendLog.setText(format.format(new Date()));

    }


    @Override
    public void show() {
        super.show();
        //Переопределёная кнока ОК, так как нам надо,
        // чтоб при нажатии закрывалось только после успешного ввода
        Button button = getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns the button only once super.show has created the dialog; replacing its
        // click listener means a tap closes the dialog only when createCommand returns true.
        button.setOnClickListener(new PositiveClick());
    }

    private boolean createCommand() {
        // Stays false when a date fails to parse, the email field is null or the email fails
        // validation, which keeps the dialog open.
        boolean isClossed = false;
        try {
            java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
            Command command = new Command();
            command.setPoint(pointId);
            // The spinner position becomes the type, so position 9 gives type 9, SEND_SMS.
            command.setCommandType((short) type.getSelectedItemPosition());
            // Text in the date field that does not parse in the device format throws
            // ParseException, which is caught below and leaves the result false.
            command.setExecuteTill(new java.sql.Date(format.parse(executeTill.getText().toString()).getTime()));
            if (email != null) {
                String emailString = email.getText().toString();
                if (email.getVisibility() == View.VISIBLE && !emailString.matches("(?=.{2,128}$).+@.+\\..+")) {
                    email.setError(context.getString(R.string.cmd_incorrect_email));
                } else {
                    // Types not listed here, such as TERMINAL_OFF or CHANGE_PS, send only point,
                    // type and execute-till.
                    switch (type.getSelectedItemPosition()) {
                        //Перезагрузка
                        case REBOOT:
                            command.setReboot(true);
                            break;
                        //Отсылка логов
                        case SEND_LOG:
                        case SEND_ALL_LOGS:
                            // The log date is converted from device format to yyyy-MM-dd text; a
                            // parse failure here also lands in the catch, and nothing is sent.
                            command.setParam1(formatForPg(sendLog.getText().toString()));
                            command.setParam2(emailString);
                            break;
                        //Выполнение команды
                        case EXEC_CMD:
                            command.setParam1(text.getText().toString());
                            command.setReboot(rebootCheckBox.isChecked());
                            break;
                        case CHECK_DISK:
                        case CLEAR:
                            command.setReboot(rebootCheckBox.isChecked());
                            break;
                        case SEND_NET_STAT:
                        case SEND_ECARD_DATA:
                        case SEND_PROC_LIST:
                        case SEND_ALL_SCREENS:
                        case SEND_SCREEN:
                        case SEND_JAVA_DUMP:
                        case SEND_INFO_HWD:
                        case PRINT_ZREPORT_MEM:
                            command.setParam1(emailString);
                            break;
                        case SEND_SMS:
                        case EXEC_USSD:
                            command.setParam1(text.getText().toString());
                            break;
                    }
                    CreateCommandTask createCommandTask = new CreateCommandTask(command, listener);
                    // The task runs with the caller's listener, so its outcome is reported there,
                    // not to this dialog.
                    createCommandTask.execute();
                    Logger.i("NEW command: " + command.toString());
                    isClossed = true;
                }
            }
        } catch (ParseException ignore) {
        }
        return isClossed;
    }

    private String formatForPg(String stringData) throws ParseException {
        java.text.DateFormat androidFormat = android.text.format.DateFormat.getDateFormat(context);
        // The output pattern is fixed while the input follows the device locale, so the same day
        // typed in any short format comes out as a four-digit year, month and day separated by
        // dashes.
        java.text.DateFormat pgFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date timeToFormat = androidFormat.parse(stringData);
        return pgFormat.format(timeToFormat);
    }

    /**
     * Обработчик нажатия кнопки
     */
    private class PositiveClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (createCommand()) {
                dismiss();
            }
        }
    }

    /**
     * Обработчик выбора типа команды
     */
    private class SelectTypeListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each case passes at most two views to keep visible; the same text field serves SMS,
            // USSD and EXEC_CMD, with a different hint for each.
            switch (position) {
                case REBOOT:
                case TERMINAL_OFF:
                case JAVA_UPDATE:
                case BILL_AC_UPDATE:
                case CHANGE_PS:
                    visibleOnlyView(null, null);
                    break;
                case SEND_ECARD_DATA:
                case PRINT_ZREPORT_MEM:
                case SEND_NET_STAT:
                case SEND_PROC_LIST:
                case SEND_ALL_SCREENS:
                case SEND_SCREEN:
                case SEND_JAVA_DUMP:
                case SEND_INFO_HWD:
                    visibleOnlyView(email, null);
                    break;
                case SEND_LOG:
                case SEND_ALL_LOGS:
                    visibleOnlyView(execLayout, email);
                    break;
                case SEND_SMS:
                    visibleOnlyView(text, null);
                    text.setHint(R.string.cmd_text_message);
                    break;
                case EXEC_USSD:
                    visibleOnlyView(text, null);
                    text.setHint(R.string.cmd_text_command);
                    break;
                case EXEC_CMD:
                    visibleOnlyView(rebootCheckBox, text);
                    text.setHint(R.string.cmd_text_command);
                    break;
                case CHECK_DISK:
                case CLEAR:
                    visibleOnlyView(rebootCheckBox, null);
                    break;
            }
            // Schedules a redraw of the whole dialog layout one second after the change.
            layout.postInvalidateDelayed(1000);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        //Отображение только исключая показанное
        private void visibleOnlyView(View visibleExclude, View visibleExclude2) {
            // Matching is by identity against the two arguments; null arguments match nothing, so
            // visibleOnlyView(null, null) hides every optional view.
            for (View view : optionalViews) {
                view.setVisibility((view == visibleExclude || view == visibleExclude2) ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Обработчик диалога выбора даты
     */
    private class DateSelect implements View.OnClickListener {
        private EditText editText;

        DateSelect(EditText editField) {
            editText = editField;
        }

        @Override
        public void onClick(View v) {
            // A new date dialog is made on each tap, bound to the field this listener was created
            // for.
            SelectDateDialog dateDialog = new SelectDateDialog(editText);
            dateDialog.show();
        }
    }

    /**
     * Диалог выбора даты
     */
    private class SelectDateDialog extends AlertDialog {

        private EditText editText;
        private DatePicker datePicker;


        SelectDateDialog(EditText editText) {
            super(context);
            this.editText = editText;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // As in the outer dialog, view and buttons are set before super.onCreate builds the
            // content.
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_date_select, null);
            setTitle(R.string.cmd_select_date);
            setView(layout);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
            super.onCreate(savedInstanceState);

            datePicker = (DatePicker) findViewById(R.id.date_select);

        }

        @Override
        public void show() {
            // super.show runs onCreate on first show, so datePicker and the positive button exist
            // only after this call.
            super.show();
            Calendar calendar = Calendar.getInstance();
            // The picker starts at tomorrow and cannot go earlier than the current moment.
            datePicker.init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH) + 1,
                    null);

            datePicker.setMinDate(new Date().getTime());
            Button button = getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen date is written in the same device date format that createCommand
                    // and formatForPg parse.
                    if (editText != null) {
                        java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
                        editText.setText(format.format(TimeCondition
                                .getDateLongFromDatePicker(datePicker)));
                    }
                    dismiss();
                }
            });
        }
    }
}
