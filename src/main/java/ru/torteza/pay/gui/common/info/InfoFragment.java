/*
 * Renders info content in one of two widgets, a plain TextView or a WebView, and implements the
 * view contract that InfoController drives from onCreateView. Each show method hides the widget it
 * does not use, while showError hides the whole content container. Text can come directly, from a
 * string resource, or from an asset file read through the activity's AssetManager.
 */
package ru.torteza.pay.gui.common.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Scanner;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;

public class InfoFragment extends BaseFragment implements IInfoView {

    /**
     * Argument keys shared by InfoActivity.Builder, which writes them, and InfoController, which
     * reads them.
     */
    public static final String INFO_TEXT_ID = "info_text_id";
    public static final String INFO_TEXT_FILE_NAME = "info_text_file_name";
    public static final String INFO_TEXT = "info_text";
    public static final String INFO_TITLE_TEXT = "info_title_text";
    public static final String INFO_TITLE_ID = "info_title_id";
    public static final String INFO_WEB_CONTENT = "info_web_content";

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new InfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private transient View contentView;
    private transient TextView textView;
    private transient WebView webText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_info, container, false);
        contentView = view.findViewById(R.id.info_content);
        webText = (WebView) view.findViewById(R.id.info_web_view);
        textView = (TextView) view.findViewById(R.id.info_text);
        // The controller calls view methods immediately, so all three widget fields must be
        // assigned before it is built. A new controller runs on each view creation.
        new InfoController(this, getArguments());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        outState.putAll(args);
    }

    @Override
    public void setTitle(String title) {
        getBaseFragmentActivity().setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        getBaseFragmentActivity().setTitle(titleId);
    }

    @Override
    public void setDefTitle() {
        setTitle(R.string.def_info_title);
    }

    @Override
    public void openWebFile(String fileName) {
        try {
            // Any exception while reading, not only IOException, ends in showError.
            showWebText(readFile(fileName).toString());
        } catch (Exception ex) {
            showError();
        }
    }

    @Override
    public void showWebTextById(int textId) {
        showWebText(getString(textId));
    }

    @Override
    public void showWebText(String text) {
        textView.setVisibility(View.GONE);
        // Empty base and history URLs are passed, and the text is loaded as HTML in UTF-8.
        webText.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
    }

    @Override
    public void openFile(String fileName) {
        try {
            showText(readFile(fileName).toString());
        } catch (Exception ex) {
            showError();
        }
    }

    @Override
    public void showTextById(int textId) {
        showText(getString(textId));
    }

    @Override
    public void showText(String text) {
        webText.setVisibility(View.GONE);
        textView.setText(text);
    }

    @Override
    public void showError() {
        // Hides the container that holds both widgets, so no partial content stays visible.
        contentView.setVisibility(View.GONE);
    }

    private StringBuilder readFile(String fileName) throws IOException {
        StringBuilder builder = new StringBuilder();
        // fileName is a path inside the app's assets. open throws IOException if the asset is
        // absent, and the callers turn that into showError.
        Scanner in = new Scanner(getActivity().getAssets().open(fileName));
        while (in.hasNext()) {
            builder.append(in.nextLine());
        }
        // Closing the Scanner also closes the asset stream it wraps.
        in.close();
        return builder;
    }
}
