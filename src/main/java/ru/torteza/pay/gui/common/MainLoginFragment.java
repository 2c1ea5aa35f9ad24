/*
 * Hosts the login screen. It places either the phone-based or the username-based login fragment in
 * fragment_login_main_content, depending on the application's PIN setting. Tapping the underlined
 * privacy policy link opens InfoActivity.
 */
package ru.torteza.pay.gui.common;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.common.info.InfoActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class MainLoginFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new MainLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_login_main, container, false);

        // LoginPhoneFragment later puts ConfirmFragment into the same container, so the child
        // chosen here is the first screen shown there.
        Fragment fragment;
        if (getBaseApplication().isPinAuth()){
            fragment = new LoginPhoneFragment();
        } else {
            fragment = new LoginUsernameFragment();
        }

        FragmentUtilsV2.replaceFragmentWithStack(getBaseFragmentActivity(),
                fragment,
                R.id.fragment_login_main_content);

        TextView privacyPolicy = (TextView) view.findViewById(R.id.privacy_policy);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the privacy policy link is handled; it opens privacy_policy.html as web content
        // under the policy title.
        switch (view.getId()) {
            case R.id.privacy_policy: {
                InfoActivity.Builder infoActivityBuilder = new InfoActivity.Builder()
                        .setTitle(R.string.privacy_policy_title)
                        .setInfoTextFileName("privacy_policy.html")
                        .setWebContent(true);

                startActivity(infoActivityBuilder.build(getContext()));
                break;
            }
        }
    }
}
