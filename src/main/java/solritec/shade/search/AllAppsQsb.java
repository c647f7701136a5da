package solritec.shade.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherStateManager;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.SearchUiManager;
import com.android.launcher3.allapps.search.AllAppsSearchBarController;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

import ruthless.shubh.category.CategoryOptionsMenu;
import solritec.shade.hidden.HiddenAppsSearchAlgorithm;

import shubh.ruthless.R;

/**
 * Search box of all apps: what is typed runs HiddenAppsSearchAlgorithm and its results replace the
 * list; the category button opens CategoryOptionsMenu.
 */
public class AllAppsQsb extends LinearLayout implements SearchUiManager, TextWatcher,
        AllAppsSearchBarController.Callbacks, LauncherStateManager.StateListener {
    /**
     * Created in onFinishInflate, so it is null until the layout has been inflated.
     */
    public ExtendedEditText searchInput;
    /**
     * Set when the query came from the category menu; cleared when the search ends.
     */
    public boolean categorySearch;
    /**
     * Set before all apps opens to focus the search field once it is shown.
     */
    public boolean openWithSearch;

    private AllAppsContainerView appsView;
    /**
     * Made when a search starts, so it reads the current hidden keyword; dropped when it ends.
     */
    private HiddenAppsSearchAlgorithm searchAlgorithm;

    public AllAppsQsb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchInput = findViewById(R.id.search_box_input);
        // Only afterTextChanged does any work; the other two TextWatcher methods stay empty.
        searchInput.addTextChangedListener(this);
        findViewById(R.id.category_button).setOnClickListener(
                v -> CategoryOptionsMenu.showAt(Launcher.getLauncher(getContext()), -1, -1));
    }

    @Override
    public void initialize(AllAppsContainerView containerView) {
        appsView = containerView;
        // Rebound apps (hidden ones revealed, names or icons changed) are searched again.
        containerView.getAppsStore().addUpdateListener(() -> {
            // Runs again only while a search is active, using whatever text is in the field now.
            if (searchAlgorithm != null) {
                searchAlgorithm.doSearch(searchInput.getText().toString(), this);
            }
        });
        // Registered so that leaving all apps can clear the query.
        Launcher.getLauncher(getContext()).getStateManager().addStateListener(this);
    }

    @Override
    public void onStateTransitionStart(LauncherState toState) {
        if (toState == LauncherState.ALL_APPS) {
            if (openWithSearch) {
                // Cleared first, so the keyboard opens for one entry into all apps only.
                openWithSearch = false;
                searchInput.showKeyboard();
            }
        } else {
            // Leaving all apps ends the search while the state is still all apps, so the forced
            // cancel hides revealed apps again.
            categorySearch = false;
            // Empty text runs afterTextChanged, which cancels the algorithm and clears the
            // results.
            searchInput.setText("");
            searchInput.hideKeyboard();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // An empty query ends the search: the running algorithm is cancelled with true and
        // dropped, and the results are cleared.
        if (query.isEmpty()) {
            if (searchAlgorithm != null) {
                searchAlgorithm.cancel(true);
                searchAlgorithm = null;
            }
            appsView.setSearchResults(null);
            return;
        }
        // The same algorithm is reused for every keystroke of one search.
        if (searchAlgorithm == null) {
            searchAlgorithm = new HiddenAppsSearchAlgorithm(getContext(), appsView.getAppsStore());
        }
        // Results come back through onSearchResult and may arrive after the text has changed
        // again.
        searchAlgorithm.doSearch(query, this);
    }

    @Override
    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        // A result of an older query is dropped.
        if (query.equals(searchInput.getText().toString())) {
            appsView.setSearchResults(apps);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
