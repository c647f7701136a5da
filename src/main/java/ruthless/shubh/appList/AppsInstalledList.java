/*
 * Lets the user pick an installed app and saves it in shared preferences under the key given in
 * the launching intent's "preference_key" extra. onCreate themes the screen, builds a custom
 * action bar title and sizes the grid for the current orientation. It then runs a BackgroundTask:
 * prepare hides the grid behind a progress bar, runInBackground collects the packages that have a
 * launch intent into an AppListAdapter, and onComplete shows the grid and wires up the item click.
 * A click stores "app_" plus the package name, shows a toast and closes the screen.
 */
package ruthless.shubh.appList;

import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

import ruthless.shubh.BackgroundTask;
import ruthless.shubh.CrashReporter;
import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.adapter.AppListAdapter;

import shubh.ruthless.R;

public class AppsInstalledList extends Activity {

	GridView appGrid;
	AppListAdapter adapter;
	ProgressBar progressBar;
	TextView loadingText;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityThemer.applyTheme(this);
		CustomizationHelper.applyCustomization(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
		setContentView(R.layout.installed_apps_activity);

		//ActionBar implementation in Activity
		LayoutInflater inflator = this.getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);
		TextView title = (TextView) v.findViewById(R.id.actionBar);
		title.setText(R.string.action_launch_app);
		title.setTypeface(ActivityThemer.getTypeface(this), Typeface.BOLD);
		ActionBar ab = getActionBar();
		assert ab != null;
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.setElevation(0);

		progressBar = (ProgressBar) findViewById(R.id.installed_apps_progress_bar);
		loadingText = (TextView) findViewById(R.id.installed_loading_text);
		loadingText.setText(R.string.loading);
		context = this;
		appGrid = (GridView) findViewById(R.id.installed_app_list);
		// Landscape uses four fewer columns than computeColumnCount returns, so a count of 9
		// becomes 5; portrait uses the count unchanged.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
		{
			appGrid.setNumColumns(RuthlessUtilities.computeColumnCount(this) - 4);
		}else
		{
			appGrid.setNumColumns(RuthlessUtilities.computeColumnCount(this));
		}

		// Writes "1" under the caller's key on open; a grid click later replaces it with an "app_"
		// value.
		final Editor edit = Utilities.getPrefs(this).edit();
		edit.putString((getIntent().getStringExtra("preference_key")), "1");
		edit.apply();
		
		new BackgroundTask() {
			@Override
			public void prepare() {
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
				appGrid.setVisibility(View.GONE);
			}

			@Override
			public void runInBackground() {
				List<PackageInfo> availableApps = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
				ArrayList<PackageInfo> launchableApp = new ArrayList<PackageInfo>();
				for(PackageInfo appInfo: availableApps)
                {
                    // Only packages with a launch intent reach the grid; the others are skipped.
                    if (getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null){
                        launchableApp.add(appInfo);
                    }
				}
				// The adapter field passes the built list from runInBackground to onComplete.
				adapter = new AppListAdapter(context, launchableApp);
			}

			@Override
			public void onComplete() {
				progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				appGrid.setVisibility(View.VISIBLE);
				appGrid.setAdapter(adapter);
				appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// The position is resolved through the adapter's getEntry, so it indexes
						// the filtered list built in runInBackground.
						PackageInfo info = adapter.getEntry(position).packageInfo;
						String packageName = info.packageName;
						// The label is used only in the toast; the stored value uses the package
						// name.
						String appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
						final String key = getIntent().getStringExtra("preference_key");
						final Editor edit = Utilities.getPrefs(view.getContext()).edit();
						// Stores "app_" followed by the bare package name; unlike the activity
						// picker, no intent URI is saved.
						edit.putString(key, "app_" + packageName);
						edit.apply();
						Toast.makeText(AppsInstalledList.this, getString(R.string.launch) + " " + appName, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home/up is handled; it finishes the screen, and every item returns true.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				onBackPressed();
		}
		return true;
	}
}
