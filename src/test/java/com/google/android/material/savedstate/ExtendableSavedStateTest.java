/*
 * Writes an ExtendableSavedState holding three keyed bundles to a Parcel and reads it back through
 * CREATOR, checking the super state, the count, the key order and that each bundle stayed under
 * its own key.
 */
package com.google.android.material.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void keyedBundlesSurviveAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        for (String key : new String[]{"sheet", "fab", "chip"}) {
            Bundle bundle = new Bundle();
            bundle.putString("of", key);
            state.states.put(key, bundle);
        }
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise the read would begin where writing ended.
        parcel.setDataPosition(0);
        ExtendableSavedState restored = ExtendableSavedState.CREATOR.createFromParcel(parcel);

        assertSame(AbsSavedState.EMPTY_STATE, restored.getSuperState());
        assertEquals(3, restored.states.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(state.states.keyAt(i), restored.states.keyAt(i));
            // Each bundle carries its own key under "of", so a bundle restored under the wrong key
            // fails here.
            assertEquals(restored.states.keyAt(i), restored.states.valueAt(i).getString("of"));
        }
    }
}
