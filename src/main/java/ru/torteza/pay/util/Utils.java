/*
 * Groups static helpers: a device id and text checksums from CRC32, money amounts held as integer
 * hundredths, PIN hashing and matching, soft keyboard control, support mail, dp conversion,
 * package checks and lookup of pager fragments. The mail path builds a subject and a header of
 * server, point, dealer and app version from the BaseApplication. It then hands the text, and
 * optionally an HTML report file, to whichever app handles ACTION_SEND. getSumValue and formatSum
 * go in opposite directions: one turns typed text into hundredths, the other turns hundredths back
 * into text.
 */
package ru.torteza.pay.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.model.References;

public class Utils {
    /**
     * Log message shared by every failure logged while sending mail.
     */
    private static final String SEND_MAIL_ERROR = "Send mail error";

    private Utils() {
        // Throws even when reached through reflection, so no instance can be made.
        throw new IllegalAccessError("Utility class");
    }

    public static long getHardwareId(Context context) {
        // Stays 0 when reading or hashing the id throws, for example when the id is null and
        // getBytes fails.
        long hwid = 0;
        try {
            String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            CRC32 code = new CRC32();
            // getBytes uses the platform charset; the CRC32 value is unsigned, from 0 to 2^32-1,
            // held in the long.
            code.update(ANDROID_ID.getBytes());
            hwid = code.getValue();
        } catch (Exception e) {

        }
        return hwid;
    }

    public static Integer getSumValue(Editable editable) throws ConvertSumException {
        // Same parsing as the String overload, applied to the field's current text.
        return Utils.getSumValue(editable.toString());
    }

    /**
     * Parses a money amount into hundredths and accepts ',' or '.' as the separator, so "12,5"
     * gives 1250. Double keeps the hundredths of any amount the sum fields take.
     * Null input is not wrapped in ConvertSumException.
     */
    public static Integer getSumValue(String editable) throws ConvertSumException {
        String val = editable.replace(',', '.');
        try {
            // Rounding instead of truncating keeps 0.29, whose product with 100 is
            // 28.999999999999996 as a double, at 29 hundredths.
            return (int) Math.round(100 * Double.parseDouble(val));
        } catch (NumberFormatException ex) {
            // Any unparsable text, including an empty field, is reported as ConvertSumException.
            throw new ConvertSumException(ex);
        }
    }

    /**
     * Turns hundredths into text with at most two decimals, no trailing zeros and no grouping:
     * 1250 gives 12.5, 100 gives 1 and 123456 gives 1234.56. The separator is forced to '.'
     * whatever the locale.
     */
    public static String formatSum(int sum) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(0);
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        df.setGroupingUsed(false);
        return df.format(sum / 100d);
    }

    /**
     * CRC32 of the text's platform-charset bytes in lowercase hex; leading zeros are dropped, so
     * the result has 1 to 8 digits.
     */
    public static String getCheckSum(String input) {
        byte[] bytes = input.getBytes();
        Checksum checksum = new CRC32();
        checksum.update(bytes, 0, bytes.length);
        return Long.toHexString(checksum.getValue());
    }

    /**
     * The PIN is stored as the hex SHA-256 of its text. A PIN stored as plain text before that
     * still matches, so it keeps working until it is changed.
     */
    public static String hashPin(String pin) {
        return DigestUtils.sha256Hex(pin);
    }

    public static boolean pinMatches(String storedPin, String enteredPin) {
        // The hash is compared first; storedPin must not be null, since equals is called on it.
        return storedPin.equals(hashPin(enteredPin)) || storedPin.equals(enteredPin);
    }

    public static boolean keyboardIsVisible(final Activity activity) {
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        Logger.i(screenHeight + "  " + rect.bottom);

        // Any gap between the display height and the bottom of the visible window frame counts as
        // the keyboard. A 1920-pixel display with the frame ending at 1100 gives 820 and returns
        // true.
        int diff = (screenHeight - rect.bottom);

        if(diff != 0){
            return true;
        }

        return false;
    }

    public static void hideInputMethod(final Activity activity, int delayed) {
        // Visibility is checked now, before the delay; the toggle runs later on the calling
        // thread's Looper, which new Handler() needs.
        if(keyboardIsVisible(activity)) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }

                }
            }, delayed);
        }
    }

    public static void showInputMethod(final Activity activity, int delayed) {

        // Visibility is checked when the post runs, so a keyboard already shown is not toggled off.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && !keyboardIsVisible(activity)) {
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }
        }, delayed);
    }

    public static void sendMail(BaseFragmentActivity parent, String msg) {
        BaseApplication ba = parent.getBaseApplication();
        // Newlines become <br> because the body later goes through Html.fromHtml, which would fold
        // them into spaces. No attachment is sent.
        Utils.sendMail(parent, parent.getResources().getString(R.string.email_address), Utils.getSubject(ba), getMessage(ba, msg).replace("\n", "<br>"), null);
    }

    public static void sendMail(BaseFragmentActivity parent, String address, String subject, String msg, String fileData) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            File file = null;
            FileOutputStream out = null;

            try {

                if (fileData != null) {
                    File root = parent.getExternalCacheDir();
                    // The report is written only when the external cache directory exists, could
                    // be made readable by all and is writable, so the mail app can read the file
                    // through its file Uri. Otherwise the mail goes out without an attachment.
                    if (root != null && root.setReadable(true,false) && root.canWrite()) {
                        File dir = new File(root.getAbsolutePath() + "/reports");
                        dir.mkdirs();
                        file = new File(dir, "report.html");

                        // Each call overwrites the same reports/report.html; the stream is closed
                        // in finally even when the write fails.
                        out = new FileOutputStream(file);
                        out.write(fileData.getBytes());

                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }

            } catch (IOException e) {
                // A failed write is only logged and the mail is still sent; EXTRA_STREAM is added
                // only after a successful write.
                Logger.e(SEND_MAIL_ERROR, e);
            } finally {
                IOUtils.closeQuietly(out);
            }

            emailIntent.setType("text/html");

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {address, ""});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            // msg is HTML and is converted to styled text for the body.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(msg));

            parent.startActivity(emailIntent);

        } catch (ActivityNotFoundException ex) {
            // When no app handles ACTION_SEND, the user sees an error dialog; any other failure is
            // only logged.
            DialogHelper.show(parent, parent.getString(R.string.report_error));
            Logger.e(SEND_MAIL_ERROR, ex);
        } catch (Exception ex) {
            Logger.e(SEND_MAIL_ERROR, ex);
        }
    }

    private static String getSubject(BaseApplication ba) {
        String point = "";
        References references = ba.getReferences();
        Resources rs = ba.getResources();
        if (references != null && references.getPoint() != null) {
            // The point reads as id (name). The server name or an empty string fills {0} of the
            // subject pattern, and the point fills {1}.
            point = references.getPoint().getId() + " (" + references.getPoint().getName() + ")";
        }
        String serverName = ba.getServerId() != null ? ba.getServerId().getName() : "";
        return MessageFormat.format(rs.getString(R.string.email_subject), serverName, point);
    }

    private static String getMessage(BaseApplication app, String msg) {
        // A missing server, point or dealer leaves its header line with an empty value rather than
        // failing.
        String server = app.getServerId() != null ? app.getServerId().getName() + " (" + app.getServerId().getUrl() + ")" : "";
        String point = "";
        String dealerAdv = "";
        Resources rs = app.getResources();
        References references = app.getReferences();
        if (references != null) {
            if (references.getPoint() != null) {
                point = references.getPoint().getId() + " (" + references.getPoint().getName() + ")";
            }
            if (references.getDealer() != null) {
                dealerAdv = (int) references.getDealer().getId() + " (" + references.getDealer().getName() + ")";
            }
        }

        StringBuilder msgSb = new StringBuilder();
        try {
            msgSb.append(rs.getString(R.string.server_title)).append(" ").append(server).append("\n");
            msgSb.append(rs.getString(R.string.point_title)).append(" ").append(point).append("\n");
            msgSb.append(rs.getString(R.string.dealer_title)).append(" ").append(dealerAdv).append("\n");
            msgSb.append(rs.getString(R.string.app_title)).append(" ").append(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the earlier lines stay and the app line is cut after
            // its title; the message is still returned with msg appended.
            Logger.e("Mail application not found", e);
        }

        // Two newlines separate the header from the caller's text; sendMail(parent, msg) then
        // turns them into <br> tags.
        return msgSb.append("\n\n").append(msg).toString();
    }

    // получение пикселей из дп
    public static int convertPixelsToDp(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies dp by the display density and truncates to whole pixels: 10 dp at density 1.5
        // gives 15, and 10.5 dp also gives 15.
        float px = dp * metrics.density;
        return (int) px;
    }

    public static boolean isPackageInstalled(final BaseFragmentActivity activity, String packagename) {
        PackageManager packageManager = activity.getPackageManager();
        boolean installed;
        try {
            // Only whether getPackageInfo throws matters; the returned info is discarded.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

   /*Находит фрагмент по позиции при работе с FragmentPagerAdapter*/
    public static Fragment findFragmentByPosition(FragmentManager fragmentManager, ViewPager viewPager, FragmentPagerAdapter pagerAdapter, int position) {
        if(viewPager == null)
            throw new IllegalArgumentException("ViewPager can't be null");

        if(pagerAdapter == null)
            throw new IllegalArgumentException("PagerAdapter can't be null");

        // Rebuilds the tag FragmentPagerAdapter gives its fragments, android:switcher:<pager view
        // id>:<item id>. Returns null if that fragment has not been added yet.
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + pagerAdapter.getItemId(position));
    }

}
