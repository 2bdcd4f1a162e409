/*
 * Shows the about screen as a dialog fragment with its own inflated layout: a version line, a
 * block of about text, a version history read through DebugFlags, and buttons that lead to
 * contact, web, store and open-source screens. show creates a fresh instance and displays it.
 * onCreate sets the style before any view exists, and onCreateView fills the text views and wires
 * each button. The static table of open-source entries is shared by all instances and is only used
 * when the open-source button is tapped.
 */
package it.selvitia.midi.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midi.android.R;

import app.ContactLauncher;
import app.DebugFlags;
import app.StoreLauncher;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;
import it.selvitia.util.oss.OssActivity;
import it.selvitia.util.oss.OssEntry;
import it.selvitia.util.web.WebActivity;

import java.util.Locale;

public class AboutDialog extends BaseDialogFragment {

    /**
     * Each entry is passed unchanged to OssActivity.start by the open-source button. Most entries
     * give a name and a license asset path under foss/, while one gives a credit text in place of
     * a path.
     */
    private static final OssEntry[] ossEntries = {
            new OssEntry(
                    "Circle Progress View",
                    null,
                    "foss/Circle-Progress-View_LICENSE.txt", null),
            new OssEntry(
                    "Google Material Design Icons",
                    null,
                    "foss/GoogleMaterialDesignIcons_LICENSE.txt", null),
            new OssEntry(
                    "Material Design Icons",
                    null,
                    "foss/MaterialDesignIcons_LICENSE.txt", null),
            new OssEntry(
                    "Freepik",
                    "Designed by Sample Artist / Freepik", null, ""),
            new OssEntry(
                    "Boogaloo",
                    null,
                    "foss/OFL-Boogaloo.txt", null),
            new OssEntry(
                    "Chicle",
                    null,
                    "foss/OFL-Chicle.txt", null),
            new OssEntry(
                    "Fjalla One",
                    null,
                    "foss/OFL-FjallaOne.txt", null),
            new OssEntry(
                    "Kavoon",
                    null,
                    "foss/OFL-Kavoon.txt", null),
            new OssEntry(
                    "Lobster Two",
                    null,
                    "foss/OFL-LobsterTwo.txt", null),
            new OssEntry(
                    "Patua One",
                    null,
                    "foss/OFL-PatuaOne.txt", null),
            new OssEntry(
                    "Salsa",
                    null,
                    "foss/OFL-Salsa.txt", null),
            new OssEntry(
                    "Share",
                    null,
                    "foss/OFL-Share.txt", null),
            new OssEntry(
                    "Yanone Kaffeesatz",
                    null,
                    "foss/OFL-YanoneKaffeesatz.txt", null)
    };

    public static void show(BaseActivity activity) {
        new AboutDialog().show(activity, "ABOUT_DIALOG");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, or STYLE_NO_TITLE and the theme do
        // not take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogAboutFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_about, container);
        final String versionName = DebugFlags.getVersionName(getContext());

        TextView tv = view.findViewById(R.id.about1);
        // LinkMovementMethod makes anchors in the parsed HTML respond to taps. Without it, links
        // are drawn but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(Html.fromHtml(getString(R.string.version) + " " + versionName + ", \u00a92020 Sample Studio"));

        tv = view.findViewById(R.id.about2);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // HTML parsing ignores plain newlines, so each <br><br> puts a blank line between the
        // three string resources.
        tv.setText(Html.fromHtml(getString(R.string.about1) + "<br><br>" + getString(R.string.about3) + "<br><br>" + getString(R.string.analytics_note)));

        tv = view.findViewById(R.id.history);
        // Unlike the two views above, this one gets no LinkMovementMethod, so links in the history
        // text do not respond to taps.
        tv.setText(Html.fromHtml(DebugFlags.readAssetText(getContext(), R.string.version_history_asset)));

        // Each listener calls getContext() or getActivity() when it is tapped, not when the view
        // is built, so it uses whatever the fragment is attached to at that moment.
        view.findViewById(R.id.button_email).setOnClickListener(v -> ContactLauncher.sendEmail(getContext(), "support@mail.example", null, null));
        view.findViewById(R.id.button_facebook).setOnClickListener(v -> ContactLauncher.openFacebookPage(getContext(), "FACEBOOK_PAGE_ID"));
        view.findViewById(R.id.button_twitter).setOnClickListener(v -> ContactLauncher.openTwitterProfile(getContext(), "example_account"));
        view.findViewById(R.id.privacy_policy).setOnClickListener(v -> WebActivity.start(getActivity(), String.format("", Locale.getDefault().getLanguage()), getString(R.string.privacy_policy)));
        // Only the store launch goes through dismissAfter. The other buttons call their launcher
        // directly and leave the dialog open.
        view.findViewById(R.id.rate_ok).setOnClickListener(v -> dismissAfter(() -> StoreLauncher.openStore(getContext())));
        view.findViewById(R.id.open_source).setOnClickListener(v -> OssActivity.start(getActivity(), 0, getString(R.string.oss_name), ossEntries));
        view.findViewById(R.id.ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
