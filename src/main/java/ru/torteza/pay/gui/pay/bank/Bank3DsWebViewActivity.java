/*
 * Shows a bank's 3-D Secure page in a screen that holds a single fragment. buildIntent stores the
 * page URL and the close URL as extras, using the fragment's own key constants. onCreate reads
 * both extras back and passes them to a new Bank3DsWebViewFragment.
 */
package ru.torteza.pay.gui.pay.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class Bank3DsWebViewActivity extends BaseFragmentActivity {
   public static Intent buildIntent(Context context, String url, String closeUrl) {
      Intent intent = new Intent(context, Bank3DsWebViewActivity.class);
      intent.putExtra(Bank3DsWebViewFragment.INTENT_PARAM_URL, url);
      intent.putExtra(Bank3DsWebViewFragment.INTENT_PARAM_CLOSE_URL, closeUrl);
      return intent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.act_base);

      String url = getIntent().getStringExtra(Bank3DsWebViewFragment.INTENT_PARAM_URL);
      String closeUrl = getIntent().getStringExtra(Bank3DsWebViewFragment.INTENT_PARAM_CLOSE_URL);
      // The fragment is added only while the entry container is empty. On recreation, such as a
      // rotation, the fragment the manager restored is kept rather than stacked with a second one.
      if (getSupportFragmentManager().findFragmentById(R.id.fragment_entry) == null) {
         FragmentUtilsV2.replaceEntryFragmentNoStack(this, Bank3DsWebViewFragment.newInstance(url, closeUrl));
      }
   }
}
