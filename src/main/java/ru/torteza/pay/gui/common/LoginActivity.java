/*
 * Runs the sign-in flow: sets the sign-in title, adds the base margin and installs
 * MainLoginFragment as the entry fragment without a back stack.
 */
package ru.torteza.pay.gui.common;

import android.os.Bundle;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Главная activity для этапов аутентификации
 *
 * @see ru.torteza.pay.gui.common.MainLoginFragment
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sign_in);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, MainLoginFragment.newInstance());
    }

    @Override
    public void onBackPressed()
    {
        // Back always closes the whole activity instead of stepping back through fragments.
        this.finish();
    }
}
