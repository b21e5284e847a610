/*
 * A single TextWatcher whose behaviour is chosen by type, with target cast to match. Type 0 is an
 * activity, 1 a filterable adapter, 2 a SearchView, 3 a clear-icon delegate and anything else a
 * TextInputLayout. onTextChanged handles types 1 and 2, and afterTextChanged handles 0, 3 and the
 * rest. A target of the wrong class for its type throws ClassCastException.
 */
package app.gartevia;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.codex.locationlab.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import widget.ClearTextIconDelegate;

public final class TypedTextWatcher implements TextWatcher {
    public final int type;
    public final Object target;

    public TypedTextWatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (type) {
            case 1:
                ((FilterableListAdapter) target).getFilter().filter(charSequence);
                break;
            case 2: {
                SearchView searchView = (SearchView) target;
                // Stores the current text as the view's user query; emptiness then drives the
                // submit, voice and close buttons.
                boolean empty = TextUtils.isEmpty(searchView.userQuery = searchView.searchSrcTextView.getText());
                searchView.updateSubmitButton(!empty);
                // The voice button shows only when voice is enabled, the view is expanded and the
                // text is empty; then the go button is hidden.
                int visibility = View.GONE;
                if (searchView.voiceButtonEnabled && !searchView.iconified && empty) {
                    searchView.goButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.voiceButton.setVisibility(visibility);
                // Close and submit areas are refreshed after the button visibility changes.
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (type) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // Input state is updated before actions are refreshed.
                activity.updateInputState();
                activity.refreshActions();
                return;
            case 1:
                break;
            case 2:
                break;
            case 3:
                // While suffix text is shown, the clear icon is left as it is.
                if (((ClearTextIconDelegate) target).textInputLayout.getSuffixText() != null) {
                    return;
                }
                ClearTextIconDelegate delegate = (ClearTextIconDelegate) target;
                // The icon shows only when there is text.
                delegate.setIconVisible(editable.length() > 0);
                return;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                // Label changes animate except while saved state is being restored; the counter
                // and placeholder follow the new length only if enabled.
                textInputLayout.updateLabelState(!textInputLayout.restoringSavedState, false);
                if (textInputLayout.counterEnabled) {
                    textInputLayout.updateCounter(editable.length());
                }
                if (textInputLayout.placeholderEnabled) {
                    textInputLayout.updatePlaceholderText(editable.length());
                }
                return;
        }
    }
}
