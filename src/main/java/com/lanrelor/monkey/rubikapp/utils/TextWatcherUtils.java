/*
 * Keeps a button's enabled state in step with a set of text fields. Each added field gets this
 * watcher, and every text change reruns check(), which enables the button only when the agreement
 * flag is true and no field is empty. Fields and the button can be added in either order, because
 * check() does nothing until a button is set.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Enables a form's button only while every watched field holds text and the agreement is checked
 * (checked until told otherwise, as the forms' agreement boxes start).
 */
public class TextWatcherUtils implements TextWatcher {

    private final ArrayList<EditText> editTexts = new ArrayList<EditText>();
    private Button button;
    /**
     * Starts true. setChecked does not rerun check(), so a caller must call check() afterwards for
     * the button to follow the new value.
     */
    private boolean checked = true;

    public TextWatcherUtils addEditText(EditText editText) {
        editTexts.add(editText);
        editText.addTextChangedListener(this);
        check();
        return this;
    }

    public TextWatcherUtils setButton(Button button) {
        this.button = button;
        check();
        return this;
    }

    public TextWatcherUtils setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    /** Enables or disables the button for the current texts and agreement. */
    public void check() {
        if (button == null) {
            return;
        }
        boolean filled = checked;
        for (EditText editText : editTexts) {
            filled &= editText.getText().length() > 0;
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
