package com.lanrelor.monkey.rubikapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FormHelpersTest {

    @Test
    public void submitFollowsFieldsAndAgreementAndCountdownGivesTheCodeButtonBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ListItemSBSingleLineEdit phone = new ListItemSBSingleLineEdit(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.sb_hint, "手机号").build());
        assertEquals("手机号", phone.getEditText().getHint().toString());
        EditText code = new EditText(activity);
        Button submit = new Button(activity);
        TextWatcherUtils form = new TextWatcherUtils().addEditText(phone.getEditText()).addEditText(code).setButton(submit);
        assertFalse(submit.isEnabled());
        phone.getEditText().setText("1380000000");
        code.setText("123456");
        assertTrue(submit.isEnabled());
        form.setChecked(false).check();
        assertFalse(submit.isEnabled());

        final Button codeButton = new Button(activity);
        codeButton.setText("获取验证码");
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeButton.setEnabled(phone.getEditValue().length() == 11);
            }

            public void afterTextChanged(Editable s) {
            }
        };
        TimeUtils timer = new TimeUtils().bind(codeButton, phone.getEditText(), "%d秒后重发", watcher);
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重发", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        phone.getEditText().setText("13800000001");
        assertTrue(codeButton.isEnabled());
    }
}
