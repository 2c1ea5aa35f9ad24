/*
 * Static helpers that show result and error dialogs, open the app's own dialog classes and show
 * short toasts. Result dialogs go through the nested Builder, which stores a title, a message, up
 * to three buttons, cancel behaviour and list items, and creates the platform AlertDialog only in
 * its show(). Most result-dialog methods show nothing unless the parent activity's isShow()
 * returns true. The Exception-taking variants add a details button that opens ShowExceptionDialog
 * with the full stack trace, from which the trace can be passed to Utils.sendMail.
 */
package ru.torteza.pay.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.dialogs.DateSelectDialog;
import ru.torteza.pay.gui.common.dialogs.DateSelectDialog.DateSelectListener;
import ru.torteza.pay.gui.common.dialogs.LoginPasswordChangeDialog;
import ru.torteza.pay.gui.common.dialogs.PinSettingDialog;
import ru.torteza.pay.gui.common.dialogs.PrinterSettingDialog;
import ru.torteza.pay.gui.common.dialogs.ShowCheckDialog;
import ru.torteza.pay.gui.common.dialogs.ShowCheckDialog.ShowDialogListener;
import ru.torteza.pay.gui.common.dialogs.ShowExceptionDialog;
import ru.torteza.pay.gui.common.dialogs.ShowExceptionDialog.ExceptionDialogListener;
import ru.torteza.pay.gui.common.registration.SystemParamsListener;
import ru.torteza.pay.gui.device.HardwareTestDialog;
import ru.torteza.pay.gui.mon.command.CommandCreateDialog;
import ru.torteza.pay.gui.mon.reports.account.flow.AccountFlowInfoDialog;
import ru.torteza.pay.gui.mon.reports.dealer.fee.DealerFeeInfoDialog;
import ru.torteza.pay.tasks.CheckUpdateTask;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.Utils;

import slat.model.AccountFlowResult;
import slat.model.DealerFeeResult;
import slat.model.msg.MsgUtils;

/**
 * Вспомогательный класс для управления диалоговыми окнами.
 * 
 */
public class DialogHelper {

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private DialogHelper(){}
	
	/**
	 * Диалогове окна с сообщением об ошибке.
	 * @param parent Представление родителя.
	 * @param ex Ошибка.
	 */
	public static void show(final BaseFragmentActivity parent, final Exception ex){
		// Only the exception's message is shown, not its stack trace; a null ex throws
		// NullPointerException here.
		show(parent, ex.getMessage());
	}
	
	/**
	 * Диалогове окна с сообщением об ошибке.
	 * @param parent Представление родителя.
	 * @param errorCode Код ошибки.
	 */
	public static void show(final BaseFragmentActivity parent, final int errorCode){
		// The code is turned into text by MsgUtils.getMessage and shown with an OK button that
		// does nothing more.
		show(parent, MsgUtils.getMessage(errorCode));
	}
	
	/**
	 * Диалогове окно с сообщением.
	 * @param parent Представление родителя.
	 * @param message Текст сообщения.
	 */
	public static void show(final BaseFragmentActivity parent, final String message){
		// The cast is needed because a bare null would match both the Runnable and the Exception
		// overloads of show(parent, String, ...) and the call would not compile.
		show(parent, message, (Runnable)null);
	}
	
	/**
	 * Диалогове окно с сообщением после нажатия которого случится некое действие.
	 * @param parent Представление родителя.
	 * @param message Текст сообщения.
	 * @param action Действие.
	 */
	public static void show(final BaseFragmentActivity parent, final String message, final Runnable action){
		// A null builder means the parent is null or not shown, and then nothing is displayed.
		Builder builder = getDefTemplate(parent, message, action);
		if(builder != null){
			// Text equality is the test, so only a message identical to MsgUtils.getMessage(16)
			// gets the extra positive button; a null message never does.
			if(message != null && message.equals(MsgUtils.getMessage(16))){
				builder.setPositiveButton(R.string.entry_update_btn, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The update check runs in addition to the neutral button's action, since
						// both buttons are present.
						new CheckUpdateTask().process(parent);
					}
					
				});
			}
			// No cancel listener is set, so the action runs only from the OK button and not when
			// the dialog is cancelled with Back or a touch outside.
			builder.show();
		}
	}
	
	/**
	 * Диалогове окно с сообщением после нажатия/отмены которого случится некое действие.
	 * @param parent Представление родителя.
	 * @param message Текст сообщения.
	 * @param action Действие.
	 */
	public static void showAnyway(final BaseFragmentActivity parent, final String message, final Runnable action){
		Builder builder = getDefTemplate(parent, message, action);
		
		if(builder != null){
			// Unlike show(parent, message, action), the action also runs when the dialog is
			// cancelled, so every way of closing it triggers the action.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

				public void onCancel(DialogInterface dialog) {
					if(action != null){
						action.run();
					}
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Builds the common template: the result title, the given message and an OK neutral button
	 * that runs action when it is not null. Returns null when parent is null or parent.isShow() is
	 * false, so every caller must check before calling show().
	 */
	private static Builder getDefTemplate(final BaseFragmentActivity parent, final String message, final Runnable action){
		Builder builder = null;
		
		if(parent != null && parent.isShow()){
			builder = new Builder(parent);
			builder.setTitle(R.string.result_text);
			builder.setMessage(message);
			builder.setNeutralButton(android.R.string.ok, new OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					if(action != null){
						action.run();
					}
				}
			});
		}
		
		return builder;
	}
	
	/**
	 * Диалогове окно с сообщением об ошибке.
	 * @param parent Представление родителя.
	 * @param messageId Идентификатор сообщения.
	 * @param ex Ошибка.
	 */
	public static void show(final BaseFragmentActivity parent, final int messageId, final Exception ex){
		// A null parent is ignored silently; otherwise the id is resolved to text and the String
		// variant is used.
		if(parent != null){
			show(parent, parent.getString(messageId), ex);
		}
	}
	
	public static void show(final BaseFragmentActivity parent, 
			final int messageId, final Exception ex, final DialogInterface.OnCancelListener listener){
		if(parent != null){
			// A null listener is routed to the variant without callbacks, because the listener
			// variant calls listener.onCancel directly and would throw on null.
			if(listener == null){
				show(parent, parent.getString(messageId), ex);
			}else{				
				show(parent, parent.getString(messageId), ex, listener);
			}
		}
	}
		
	/**
	 * parent and listener must both be non-null: parent.isShow() is called first, and the OK,
	 * details and cancel paths all call the listener. The listener is called once on OK, once
	 * after either choice in the exception dialog, and by the dialog itself on cancel.
	 */
	public static void show(final BaseFragmentActivity parent, 
			final String message, final Exception ex, final DialogInterface.OnCancelListener listener){
		if(parent.isShow()){
			Builder builder = new Builder(parent);
			builder.setTitle(R.string.result_text);
			builder.setMessage(message);
			builder.setNeutralButton(android.R.string.ok, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener receives null rather than the dialog, so its onCancel must not
					// use its argument.
					listener.onCancel(null);
				}
			});
			
			// The trace is built once, before the dialog is shown, and shared by both detail
			// callbacks; ex must be non-null.
			final String msg = exceptionToString(ex);
			
			builder.setNegativeButton(R.string.task_dialog_details, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showExceptionDialog(parent, msg, new ExceptionDialogListener() {						
						@Override
						public void onPositiveClick() {
							listener.onCancel(null);
						}
						
						@Override
						public void onNegativeClick() {
							// The trace is handed to Utils.sendMail first, and only then is the
							// listener notified.
							Utils.sendMail(parent, msg);
							listener.onCancel(null);
						}
					});
				}
			});
			
			builder.setCancelable(true);
			// Routing cancel to the same listener makes Back or a touch outside end the flow the
			// same way as the OK button.
			builder.setOnCancelListener(listener);
			builder.show();
		}
	}
	
	/**
	 * Диалогове окно с сообщением.
	 * @param parent Представление родителя.
	 * @param message Сообщение.
	 * @param ex Ошибка.
	 */
	public static void show(final BaseFragmentActivity parent, String message, Exception ex){
		// Same layout as the listener variant, but the buttons only close the dialog and no caller
		// is notified; parent must be non-null.
		if(parent.isShow()){
			Builder builder = new Builder(parent);
			builder.setTitle(R.string.result_text);
			builder.setMessage(message);
			builder.setNeutralButton(android.R.string.ok, null);
			
			final String msg = exceptionToString(ex);
			
			builder.setNegativeButton(R.string.task_dialog_details, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showExceptionDialog(parent, msg, new ExceptionDialogListener() {						
						@Override
						public void onPositiveClick() {
						}
						
						@Override
						public void onNegativeClick() {
							// Only the negative choice of the exception dialog does anything: it
							// passes the trace to Utils.sendMail.
							Utils.sendMail(parent, msg);
						}
					});
				}
			});
			
			builder.show();
		}
	}

	/**
	 * Диалог установки PIN-кода.
	 * @param context Контекст.
	 */
	public static void showPinSettingDialog(final FragmentActivity context){
		PinSettingDialog dialog = new PinSettingDialog(context);
		dialog.show();
	}

    /**
     * Диалог установки настроек принтера
     * @param context контекст
     */
	public static void showPrinterSettingDialog(final FragmentActivity context){
        PrinterSettingDialog dialog = new PrinterSettingDialog(context);
        dialog.show();
    }

	/**
	 * Диалог смены пароля.
	 * @param context Контекст.
	 * @param prefKey Ключ настройки.
	 */
	public static void showLoginPasswordChangePassword(FragmentActivity context, String prefKey) {
		LoginPasswordChangeDialog dialog = new LoginPasswordChangeDialog(context, prefKey);
		dialog.show();
	}
	
	/**
	 * Диалог установки даты.
	 * @param context Контекст.
	 * @param currentDate Текущая дата.
	 * @param dateSelectListener Слушатель установки даты.
	 */
	public static void showDateSelectDialog(final FragmentActivity context, final Date currentDate,
			final DateSelectListener dateSelectListener){
		// The context must actually be a BaseFragmentActivity, otherwise the cast throws
		// ClassCastException; the same holds for the other dialogs that cast.
		DateSelectDialog dialog = 
				new DateSelectDialog(currentDate, (BaseFragmentActivity)context, dateSelectListener);
		dialog.show();
	}

	/**
	 * Диалог просмотра чека.
	 * @param context Контекст.
	 * @param message Текст чека.
	 * @param dummyPrinter Признак фиктивного принтера.
	 * @param listener Слушатель диалога.
	 */
	public static void showCheckDialog(final FragmentActivity context, final String message, final boolean dummyPrinter,
			final ShowDialogListener listener) {
		ShowCheckDialog dialog = 
				new ShowCheckDialog((BaseFragmentActivity)context, message, dummyPrinter, listener);
		dialog.show();
	}

	/**
	 * Диалог о стеке ошибки.
	 * @param context Контекст.
	 * @param message Сообщение.
	 * @param listener Слушатель диалога.
	 */
	private static void showExceptionDialog(final FragmentActivity context, final String message, 
			final ExceptionDialogListener listener){
		// Used only by the Exception-taking show variants to display the stack trace text.
		ShowExceptionDialog dialog = 
				new ShowExceptionDialog((BaseFragmentActivity)context, message, listener);
		dialog.show();
	}
	
	/**
	 * Диалог тестирования оборудования
	 * @param context Контекст.
	 */
	public static void showHardwareTestDialog(final FragmentActivity context){
		HardwareTestDialog dialog = new HardwareTestDialog((BaseFragmentActivity) context);
		dialog.show();
	}
	
	/**
	 * Диалог создания команды
	 * @param context Контекст.
	 * @param pointId идентификатор точки
	 * @param listener Слушатель диалога.
	 */
	public static void showCommandCreateDialog(final FragmentActivity context, int pointId, 
			final UniversalTaskListener listener){
		CommandCreateDialog dialog = new CommandCreateDialog((BaseFragmentActivity) context, pointId, listener);
		dialog.show();
	}
	
	/**
	 * Диалог информации о транзакции 
	 * @param context Контекст.
	 * @param data Данные транзакции.
	 */
	public static void showAccountFlowInfoDialog(final FragmentActivity context, AccountFlowResult data){
		AccountFlowInfoDialog dialog = new AccountFlowInfoDialog((BaseFragmentActivity) context, data);
		dialog.show();
	}
	
	/**
	 * Диалог информации о транзакции по комиссии дилера 
	 * @param context Контекст.
	 * @param data Данные транзакции.
	 */
	public static void showDealerFeeInfoDialog(final FragmentActivity context, DealerFeeResult data){
		// This dialog takes the FragmentActivity as is, without the cast the other dialogs need.
		DealerFeeInfoDialog dialog = new DealerFeeInfoDialog(context, data);
		dialog.show();
	}
	
	public static void log(final BaseFragmentActivity activity, final String text){
		// The toast is skipped when the activity is null or not shown.
		if(activity != null && activity.isShow()){
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only null is checked here, so any Context, shown or not, gets the toast.
	 */
	public static void log(final Context context, final int errorCode){
		if(context != null){
			Toast.makeText(context, MsgUtils.getMessage(errorCode), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the full printStackTrace output, including any causes, into an in-memory string.
	 */
	private static String exceptionToString(final Exception ex){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
	}
		
	public static void showRegState(final BaseFragmentActivity parent, final String number, final int status){
		
		if(parent.isShow()){
			
			// Statuses not listed below keep "-" as their label; for example status 50 shows "-".
			String text = "-";
			switch(status){
			case 0: text = parent.getString(R.string.reg_status_created); break;
			case 10: text = parent.getString(R.string.reg_status_considered); break;
			case 20: text = parent.getString(R.string.reg_status_qualification); break;
			case 30: text = parent.getString(R.string.reg_status_approved); break;
			case 40: text = parent.getString(R.string.reg_status_processed); break;
			// Statuses 80 and 90 share the same rejected label.
			case 80: 
			case 90: text = parent.getString(R.string.reg_status_reject); break;				
			}
			
			Builder builder = new Builder(parent);
			builder.setTitle(R.string.result_text);
			// The registration number and the status label are the first and second MessageFormat
			// arguments of the reg_success_number string.
			builder.setMessage(MessageFormat.format(parent.getString(R.string.reg_success_number), number, text));
			builder.setNeutralButton(android.R.string.ok, null);
			// Only processed (40) and rejected (80, 90) registrations get the button that starts a
			// new registration.
			if(status == 80 || status == 90 || status == 40){
				builder.setNegativeButton(R.string.reg_new, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new registration starts by loading system parameters, with
						// SystemParamsListener handling the result.
						SystemParamsTask systemParamsTask = new SystemParamsTask(parent, new SystemParamsListener(parent));        
				        systemParamsTask.execute();
					}
				});			
					
			}
			builder.show();
		}
	}
	
	/**
	 * Holds dialog settings in plain fields and builds a new AlertDialog from them on each show(),
	 * so one Builder can be changed and shown again. Resource-id setters resolve text at once
	 * through the context passed to the constructor.
	 */
	public static class Builder{
		
		private String mTitle;
		private String mMessage;
		private String mTextPositive;
		private String mTextNegative;
		private String mTextNeutral;
		private OnClickListener mPositiveListener;
		private OnClickListener mNegativeListener;
		private OnClickListener mNeutralListener;
		/**
		 * Dialogs are cancelable unless setCancelable(false) is called.
		 */
		private boolean mCancelable = true;
		private OnCancelListener mOnCancelListener;
		private Context mContext;
		private String[] mItems;
		private OnClickListener mItemClickListener;
		private boolean[] mCheckedItems;
		private OnMultiChoiceClickListener mOnMultiChoiceClickListener;
		
		public Builder(Context context){
			mContext = context;
		}
		
		public Builder setTitle(int titleId){
			// An id of 0 leaves the earlier title unchanged, while the String overload can set
			// null.
			if(titleId != 0){
				mTitle = mContext.getString(titleId);
			}
			
			return this;
		}
		
		public Builder setTitle(String title){
			mTitle = title;			
			return this;
		}
		
		public Builder setMessage(int messageId){
			if(messageId != 0){
				mMessage = mContext.getString(messageId);
			}
			
			return this;
		}
		
		public Builder setMessage(String message){
			mMessage = message;			
			return this;
		}
		
		public Builder setNeutralButton(int neutralTextId, OnClickListener neutralListener){
			// Id 0 keeps the old button text but still replaces the listener; a button appears
			// only when its text is non-null.
			if(neutralTextId != 0){
				mTextNeutral = mContext.getString(neutralTextId);
			}
			
			mNeutralListener = neutralListener;
			return this;
		}
		
		public Builder setNeutralButton(String neutralText, OnClickListener neutralListener){
			mTextNeutral = neutralText;			
			mNeutralListener = neutralListener;
			return this;
		}
		
		public Builder setPositiveButton(int positiveTextId, OnClickListener positiveListener){
			if(positiveTextId != 0){
				mTextPositive = mContext.getString(positiveTextId);
			}
			
			mPositiveListener = positiveListener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveText, OnClickListener positiveListener){
			mTextPositive = positiveText;			
			mPositiveListener = positiveListener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeTextId, OnClickListener negativeListener){
			if(negativeTextId != 0){
				mTextNegative = mContext.getString(negativeTextId);
			}
			
			mNegativeListener = negativeListener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeText, OnClickListener negativeListener){
			mTextNegative = negativeText;			
			mNegativeListener = negativeListener;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable){
			mCancelable = cancelable;			
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener onCancelListener){
			mOnCancelListener = onCancelListener;			
			return this;
		}
		
		/**
		 * setItems and setMultiChoiceItems share mItems, so the last call decides the items, while
		 * both listeners are kept.
		 */
		public Builder setItems(String[] items, OnClickListener itemClickListener){
			mItems = items;
			mItemClickListener = itemClickListener;
			return this;
		}
		
		public Builder setMultiChoiceItems(final String[] items, final boolean[] checkedItems, 
				final OnMultiChoiceClickListener listener){
			mItems = items;
			mCheckedItems = checkedItems;
			mOnMultiChoiceClickListener = listener;
			return this;
		}
		
		public AlertDialog show(){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);			
			builder.setTitle(mTitle).setMessage(mMessage);
			
			// A listener without text adds no button, because only the text is checked here.
			if(mTextNeutral != null){
				builder.setNeutralButton(mTextNeutral, mNeutralListener);
			}
			
			if(mTextPositive != null){
				builder.setPositiveButton(mTextPositive, mPositiveListener);
			}
			
			if(mTextNegative != null){
				builder.setNegativeButton(mTextNegative, mNegativeListener);
			}
			
			// When cancelable is false, the cancel listener set below is not triggered by Back or
			// a touch outside.
			builder.setCancelable(mCancelable);
			
			if(mOnCancelListener != null){
				builder.setOnCancelListener(mOnCancelListener);
			}
			
			// Multi-choice wins when items, checked flags and listener are all set; otherwise a
			// plain list needs items and an item listener; otherwise no list is shown. For
			// example, setItems followed by setMultiChoiceItems gives a multi-choice list.
			if(mItems != null && mCheckedItems != null && mOnMultiChoiceClickListener != null){
				builder.setMultiChoiceItems(mItems, mCheckedItems, mOnMultiChoiceClickListener);
			}else if(mItems != null && mItemClickListener != null){
				builder.setItems(mItems, mItemClickListener);
			}
			
			// Returns the AlertDialog already on screen, so a caller can dismiss it later.
			return builder.show();
		}
	}
}
