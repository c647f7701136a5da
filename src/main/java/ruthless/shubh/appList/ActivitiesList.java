/*
 * Lets the user pick one activity of an installed app and saves that choice in shared preferences
 * under the key passed in the launching intent's "preference_key" extra. onCreate themes the
 * screen and builds a custom action bar title. It then runs a BackgroundTask: prepare hides the
 * list behind a progress bar, runInBackground gathers the packages that have a launch intent and
 * wraps them in an ActivityListAdapter, and onComplete shows the list and wires up the child
 * click. A child click stores "act_" plus the chosen activity's intent URI and closes the screen.
 */
package ruthless.shubh.appList;

import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

import ruthless.shubh.BackgroundTask;
import ruthless.shubh.CrashReporter;
import ruthless.shubh.adapter.ActivityListAdapter;
import ruthless.shubh.model.PackageAppEntry;

import shubh.ruthless.R;

public class ActivitiesList extends Activity {
    ExpandableListView activityList;
    ActivityListAdapter adapter;
    ProgressBar progressBar;
    TextView loadingText;
    Context context;
    /**
     * Kept as a field because the click listener builds the launch intent after onCreate has
     * returned.
     */
    private PackageManager packageManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
		CustomizationHelper.applyCustomization(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        setContentView(R.layout.activities);

		//ActionBar implementation in Activity
		LayoutInflater inflator = this.getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);
		TextView title = (TextView) v.findViewById(R.id.actionBar);
		title.setText(R.string.action_activities);
		title.setTypeface(ActivityThemer.getTypeface(this), Typeface.BOLD);
		ActionBar ab = getActionBar();
		assert ab != null;
		// Only the custom title view below is drawn.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.setElevation(0);

        progressBar = (ProgressBar) findViewById(R.id.installed_apps_progress_bar);
        loadingText = (TextView) findViewById(R.id.installed_loading_text);
        loadingText.setText(R.string.loading);
        packageManager = getPackageManager();
        // context is this activity; both the adapter and the confirmation toast use it.
        context = this;
	    activityList = (ExpandableListView) findViewById(R.id.activity_list);
	    activityList.setDivider(null);

		// Writes "1" under the caller's key as soon as the screen opens, so the key keeps that
		// value unless a child click overwrites it with an "act_" entry.
		final Editor edit = Utilities.getPrefs(this).edit();
		edit.putString((getIntent().getStringExtra("preference_key")), "1");
		edit.apply();
		
		new BackgroundTask() {
            @Override
            public void prepare() {
                progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
				activityList.setVisibility(View.GONE);
            }

            @Override
            public void runInBackground() {
                // GET_ACTIVITIES fills packageInfo.activities, which the click handler indexes by
                // child position.
                List<PackageInfo> availableApps = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
				List<PackageInfo> launchableApp = new ArrayList<PackageInfo>();
				for(PackageInfo appInfo: availableApps)
                {
					// Packages without a launch intent are dropped, so the click handler can take
					// an intent from getLaunchIntentForPackage for any listed package.
					if (getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null){
						launchableApp.add(appInfo);
					}
				}
				// The adapter field carries the result from runInBackground to onComplete, where
				// it is attached to the list.
				adapter = new ActivityListAdapter(launchableApp, context);
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				activityList.setVisibility(View.VISIBLE);
				activityList.setAdapter(adapter);
				activityList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
					{
						// Group positions map to PackageAppEntry objects, and the child position
						// is used directly as an index into that package's activities array, so
						// the adapter must list a group's children in the same order as that
						// array.
						String packageName = ((PackageAppEntry)parent.getExpandableListAdapter().getGroup(groupPosition)).packageInfo.packageName;
					String activityName = ((PackageAppEntry)parent.getExpandableListAdapter().getGroup(groupPosition)).packageInfo.activities[childPosition].name;	
						Intent intent = packageManager.getLaunchIntentForPackage(packageName);
						// The package's launch intent is reused for its action and categories, and
						// its component is swapped for the chosen activity.
						intent.setComponent(new ComponentName(packageName,activityName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						final String key = getIntent().getStringExtra("preference_key");
						final Editor edit = Utilities.getPrefs(view.getContext()).edit();
						// The stored value is "act_" followed by toUri(0) of the flagged intent,
						// so the flags added above become part of what is saved.
						edit.putString(key, "act_" + intent.toUri(0));
						edit.apply();
						Toast.makeText(context, intent.toUri(0), Toast.LENGTH_LONG).show();
						finish();
						// Returning true marks the click as handled.
						return true;
					}
				});
            }
        }.execute();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up button is handled; it finishes the screen, and every item, handled or
		// not, reports true.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				onBackPressed();
		}
		return true;
	}

}
