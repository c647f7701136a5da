/*
 * Hosts the About screen. The activity installs a crash reporter, applies theme and customization,
 * adds AboutFragment once and sets up a transparent, centered custom action bar. The fragment
 * fills the version entry's summary and intent data. The remaining public methods take the clicked
 * View, the signature XML onClick attributes require. They open an email draft, web links or small
 * dialogs.
 */
package ruthless.shubh.preferencescreen;

import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;

import ruthless.shubh.CrashReporter;

import shubh.ruthless.R;

public class AboutPreference extends Activity {

    public static class AboutFragment extends PreferenceFragment {

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.about_preference, rootKey);
            // On a restored instance the same XML is set a second time, replacing the hierarchy
            // loaded just above.
            if (savedInstanceState != null) {
                setPreferencesFromResource(R.xml.about_preference, rootKey);
            }

            final Context context = getActivity();
            Preference appVersion = findPreference("pref_app_version");
            // The summary is formatted from fixed strings through the about_app_version_value
            // format resource.
            String nick = "Q";
            String info = "release";
            appVersion.setSummary(context.getString(R.string.about_app_version_value, nick, info));

            String packageName = "shubh.ruthless";
            Uri uri = Uri.parse("package:" + packageName);
            // The "package:" URI makes the version entry's intent target this app, such as its
            // system app details page; the intent must already be set by the XML or this throws.
            appVersion.setIntent(appVersion.getIntent().setData(uri));
            // A missing package only prints a stack trace; the summary and intent set above are
            // kept.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                String version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the process-wide default handler first, so crashes during the setup below reach
        // CrashReporter too.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        // Theme and customization are applied before setContentView, so the inflated views pick
        // them up.
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // On recreation the FragmentManager restores the existing fragment; adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.about_sec, new AboutFragment()).commit();
        }

        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(R.string.category_about);

        // Needs a theme that has an action bar, since getActionBar returns null otherwise.
        ActionBar bar = getActionBar();
        assert bar != null;
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bar.setElevation(0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like Back, and returning true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void email(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Address, subject and body are each URI-encoded so spaces and punctuation survive in the
        // mailto URI. ACTION_SENDTO with mailto data targets email apps.
        String uriText =
                "mailto:" + Uri.encode(v.getContext().getString(R.string.about_contact_email_url)) +
                        "?subject=" + Uri.encode("Hi Jordan") +
                        "&body=" + Uri.encode("What's up?");
        Uri uri = Uri.parse(uriText);

        emailIntent.setData(uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // this holds for every link method here.
        startActivity(emailIntent);
    }

    public void telegram(View v) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        // The link comes from a string resource, while discord and paypal use literal URLs.
        open.setData(Uri.parse(v.getContext().getString(R.string.about_contact_url)));
        startActivity(open);
    }

    public void discord(View v) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse("https://discord.example/invite"));
        startActivity(open);
    }

    public void google(View v) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        String playStore = v.getContext().getString(R.string.about_donate_playstore);
        open.setData(Uri.parse(playStore));
        startActivity(open);
    }

    public void paypal(View v) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse("https://donations.example/"));
        startActivity(open);
    }

    public void contact(View v) {
        View inflate = LayoutInflater.from(v.getContext()).inflate(R.layout.dailog_contact_developer, null);
        // The dialog has no buttons, so it closes only through back or a tap outside.
        AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
        dialog.setView(inflate);
        dialog.show();
    }

    public void donate(View v) {
        View inflate = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_donation_links, null);
        AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
        dialog.setView(inflate);
        dialog.show();
    }

    public void translate(View view) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // The positive button opens the translation site through the builder's context; Cancel
        // only dismisses.
        b.setTitle(R.string.translator_info).setIcon(R.drawable.ic_launcher_home).setMessage(R.string.translator_desc).
                setPositiveButton(R.string.translate, (dialogInterface, i) -> b.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://translations.example/")))).
                setNegativeButton(android.R.string.cancel, null);
        b.create();
        b.show();
    }
}
