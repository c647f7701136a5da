package solritec.shade.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import java.util.function.Function;

/**
 * A list whose entries come from a provider built anew each time they are needed, so the list
 * shows what is installed when it opens.
 */
public class ReloadingListPreference extends ListPreference {

    /**
     * Labels and stored values, in the same order.
     */
    public interface EntriesProvider {
        CharSequence[] getEntries();

        CharSequence[] getEntryValues();
    }

    private Function<Context, EntriesProvider> providerFactory;

    public ReloadingListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a provider constructor such as {@code FeedProvider::new}; loads the entries at once
     * so the summary can name the stored value.
     */
    public void setEntriesProvider(Function<Context, EntriesProvider> providerFactory) {
        this.providerFactory = providerFactory;
        reloadEntries();
    }

    @Override
    protected void onClick() {
        // Reloaded before super.onClick, so the dialog lists what is installed at this moment.
        reloadEntries();
        super.onClick();
    }

    private void reloadEntries() {
        // With no factory set, entries given in XML stay as they are.
        if (providerFactory == null) {
            return;
        }
        // A new provider each time, so the lookup is run again.
        EntriesProvider provider = providerFactory.apply(getContext());
        setEntries(provider.getEntries());
        setEntryValues(provider.getEntryValues());
        // Makes the summary refresh for the new entries.
        notifyChanged();
    }
}
