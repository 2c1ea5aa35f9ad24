/*
 * Hosts a single info screen: the nested Builder packs the caller's content choices into Intent
 * extras, and onCreate passes those extras unchanged to an InfoFragment as its arguments. The
 * fragment's controller then reads the same keys to decide what to show and which title to set.
 * The activity itself only adds an up button, and both back and up finish it.
 */
package ru.torteza.pay.gui.common.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class InfoActivity extends BaseFragmentActivity {

    public static class Builder {
        /**
         * Sentinel meaning no resource id was given. build leaves out an id key while its field
         * still holds this value, so a real id of -1 could not be passed.
         */
        private static final int NO_ID = -1;

        private String infoText;
        private String infoTextFileName;
        private String infoTitleText;
        private int infoTextId;
        private int infoTitleId;
        private boolean isWebContent;

        public Builder() {
            this.infoText = null;
            this.infoTextFileName = null;
            this.infoTitleText = null;
            this.infoTextId = NO_ID;
            this.infoTitleId = NO_ID;
            this.isWebContent = false;
        }

        public Builder setWebContent(boolean isWebContent) {
            this.isWebContent = isWebContent;
            return Builder.this;
        }

        public Builder setTitle(String titleText) {
            this.infoTitleText = titleText;
            return Builder.this;
        }

        public Builder setTitle(int titleId) {
            this.infoTitleId = titleId;
            return Builder.this;
        }

        public Builder setInfoText(String infoText) {
            this.infoText = infoText;
            return Builder.this;
        }

        public Builder setInfoTextFileName(String infoTextFileName) {
            this.infoTextFileName = infoTextFileName;
            return Builder.this;
        }

        public Builder setInfoText(int infoTextId) {
            this.infoTextId = infoTextId;
            return Builder.this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, InfoActivity.class);
            Bundle bundle = new Bundle();
            // The web flag is always written, even when false; the other keys are written only
            // when set.
            bundle.putBoolean(InfoFragment.INFO_WEB_CONTENT, isWebContent);
            // TextUtils.isEmpty is true for both null and "", so an empty string is left out just
            // like an unset one, and the controller falls through to its next source.
            if (!TextUtils.isEmpty(infoText)) {
                bundle.putString(InfoFragment.INFO_TEXT, infoText);
            }
            if (!TextUtils.isEmpty(infoTextFileName)) {
                bundle.putString(InfoFragment.INFO_TEXT_FILE_NAME, infoTextFileName);
            }
            if (!TextUtils.isEmpty(infoTitleText)) {
                bundle.putString(InfoFragment.INFO_TITLE_TEXT, infoTitleText);
            }
            // If both a text and a text id are set, both keys go in and the controller shows the
            // string, because it checks INFO_TEXT first.
            if (infoTextId != NO_ID) {
                bundle.putInt(InfoFragment.INFO_TEXT_ID, infoTextId);
            }
            if (infoTitleId != NO_ID) {
                bundle.putInt(InfoFragment.INFO_TITLE_ID, infoTitleId);
            }
            intent.putExtras(bundle);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial title only: the controller sets a title on every path through the fragment's
        // host activity.
        setTitle(R.string.privacy_policy_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null extras bundle is handled by the controller, which then shows the default title
        // and hides the content.
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, InfoFragment.newInstance(getIntent().getExtras()));
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping fragments, so back closes the whole screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is reported as handled, including items other than home; only home finishes
        // the activity.
        return true;
    }
}
