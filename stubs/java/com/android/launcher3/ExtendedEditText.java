/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.launcher3.util.UiThreadHelper;

/**
 * A text field that shows and hides the soft keyboard itself.
 */
public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showKeyboard() {
        requestFocus();
        getContext().getSystemService(InputMethodManager.class)
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        UiThreadHelper.hideKeyboardAsync(getContext(), getWindowToken());
    }
}
