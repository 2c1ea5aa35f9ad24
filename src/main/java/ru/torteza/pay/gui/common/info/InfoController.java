/*
 * Decides once, at construction, what the info view shows. It reads the fragment arguments, pushes
 * one content choice and then one title to the view, and keeps no state beyond the view reference.
 * A null bundle gets the default title and hidden content.
 */
package ru.torteza.pay.gui.common.info;

import android.os.Bundle;

public class InfoController {

    private IInfoView view;

    public InfoController(IInfoView view, Bundle bundle) {
        this.view = view;
        if (bundle != null) {
            updateText(bundle);
            updateTitle(bundle);
        } else {
            view.setDefTitle();
            view.showError();
        }
    }

    private void updateText(Bundle bundle) {
        // Sources are checked in a fixed priority: literal text, then a string resource id, then
        // an asset file name. For example, a bundle holding both INFO_TEXT and INFO_TEXT_FILE_NAME
        // shows the text and ignores the file. The web flag picks HTML or plain rendering for
        // whichever source wins.
        if (bundle.containsKey(InfoFragment.INFO_TEXT)) {
            if (isWeb(bundle)) {
                view.showWebText(bundle.getString(InfoFragment.INFO_TEXT));
            } else {
                view.showText(bundle.getString(InfoFragment.INFO_TEXT));
            }
        } else if (bundle.containsKey(InfoFragment.INFO_TEXT_ID)) {
            if (isWeb(bundle)) {
                view.showWebTextById(bundle.getInt(InfoFragment.INFO_TEXT_ID));
            } else {
                view.showTextById(bundle.getInt(InfoFragment.INFO_TEXT_ID));
            }
        } else if (bundle.containsKey(InfoFragment.INFO_TEXT_FILE_NAME)) {
            if (isWeb(bundle)) {
                view.openWebFile(bundle.getString(InfoFragment.INFO_TEXT_FILE_NAME));
            } else {
                view.openFile(bundle.getString(InfoFragment.INFO_TEXT_FILE_NAME));
            }
        } else {
            view.showError();
        }
    }

    private void updateTitle(Bundle bundle) {
        // A resource id title wins over a text title; with neither, the default title is used.
        if (bundle.containsKey(InfoFragment.INFO_TITLE_ID)) {
            view.setTitle(bundle.getInt(InfoFragment.INFO_TITLE_ID));
        } else if (bundle.containsKey(InfoFragment.INFO_TITLE_TEXT)) {
            view.setTitle(bundle.getString(InfoFragment.INFO_TITLE_TEXT));
        } else {
            view.setDefTitle();
        }
    }

    private boolean isWeb(Bundle bundle) {
        // A missing flag means plain text.
        return bundle.containsKey(InfoFragment.INFO_WEB_CONTENT) && bundle.getBoolean(InfoFragment.INFO_WEB_CONTENT);
    }
}
