/*
 * Extends a view's saved state with a map from string keys to Bundles and carries both through a
 * Parcel. writeToParcel writes the superclass state, then the entry count, a key array and a
 * Bundle array in map order. The private Parcel constructor reads them back in that same order and
 * rebuilds the map, so the two sides must stay in step. CREATOR sends both createFromParcel forms
 * to that constructor.
 */
package com.google.android.material.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that also keeps extra {@link Bundle} states, each under its own key.
 */
public final class ExtendableSavedState extends androidx.customview.view.AbsSavedState
{
  /**
   * Callers fill this map before the state is saved; on write, keys and values are paired by their
   * index in the map.
   */
  public final SimpleArrayMap<String, Bundle> states;

  public ExtendableSavedState(Parcelable superState)
  {
    super(superState);
    states = new SimpleArrayMap<>();
  }

  private ExtendableSavedState(Parcel source, ClassLoader loader)
  {
    super(source, loader);
    // The count sizes both arrays. readStringArray and readTypedArray each read a stored length
    // that must equal the length of the array passed in, so this count and the written arrays have
    // to agree.
    final int size = source.readInt();
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] values = new Bundle[size];
    source.readTypedArray(values, Bundle.CREATOR);
    states = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++)
      states.put(keys[i], values[i]);
  }

  @Override
  public String toString()
  {
    return "ExtendableSavedState{"
      + Integer.toHexString(System.identityHashCode(this))
      + " states=" + states
      + "}";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    // Copies entries by index so that keys[i] and values[i] stay paired; a map {a: b1, c: b2}
    // writes 2, then [a, c], then [b1, b2].
    final int size = states.size();
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] values = new Bundle[size];
    for (int i = 0; i < size; i++)
    {
      keys[i] = states.keyAt(i);
      values[i] = states.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(values, 0);
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
    new Parcelable.ClassLoaderCreator<ExtendableSavedState>()
    {
      @Override
      public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader)
      {
        return new ExtendableSavedState(source, loader);
      }

      @Override
      public ExtendableSavedState createFromParcel(Parcel source)
      {
        // Without a loader argument, null is passed on as the loader.
        return createFromParcel(source, null);
      }

      @Override
      public ExtendableSavedState[] newArray(int size)
      {
        return new ExtendableSavedState[size];
      }
    };
}
