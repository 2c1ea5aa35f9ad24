package ru.torteza.pay.gui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.dialogs.PinSettingDialog;

/**
 * Shown after a login when the build requires a PIN and none is set: the PIN setting dialog
 * opens at once. Cancelling it stores skip_pin, so the PIN is not required again until one is set.
 * Either way the entry screen follows.
 */
public class PinCreateActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.preferences_pin_title);
        PinSettingDialog dialog = new PinSettingDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PinCreateActivity.this);
                if (sp.getString("pin", "").isEmpty()) {
                    sp.edit().putBoolean("skip_pin", true).apply();
                }
                startActivity(new Intent(PinCreateActivity.this, EntryActivity.class));
                finish();
            }
        });
        dialog.show();
    }
}
