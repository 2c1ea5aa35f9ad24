package ru.torteza.pay.gui.common.pin;

import android.os.Bundle;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Asks for the PIN (extra "pin", handed to PinFragment as its arguments). Back does not pass
 * the PIN screen: it sends the app to the background.
 */
public class PinActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new PinFragment(), getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
