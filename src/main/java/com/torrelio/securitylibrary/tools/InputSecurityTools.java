/*
 * Locks down an EditText against copy and paste: it blocks long presses, refuses to start the
 * text-selection action mode, and on each touch-down switches off the editor's insertion and
 * selection handles through reflection. Separately, clearClipboard overwrites the system
 * clipboard's primary clip. protectEditText replaces the field's long-click, touch and
 * selection-callback listeners each time it is called. Failures are caught and printed rather than
 * thrown.
 */
package com.torrelio.securitylibrary.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 *  【 INFO 】input security policy  <br>
 *
 *  design idea :
 *      1. Prohibit long press. <br>
 *      2. Banned ActionModeCallback option menu. <br>
 *      3. Disable the editor's insertion and selection controllers on touch. <br>
 */

@Deprecated
public class InputSecurityTools {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static InputSecurityTools instance = new InputSecurityTools();
    private InputSecurityTools() {}
    public static InputSecurityTools getInstance() {
        return instance;
    }

    /**
     * Protect the text box  !!!!!
     */
    public void protectEditText(final EditText editText) {
        try {
            // A null field is ignored silently.
            if (editText != null) {
                //
                // Prohibit long press
                //
                editText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true marks the long press as handled, so the default selection
                        // menu does not open from it.
                        return true;
                    }
                });
                editText.setLongClickable(false);
                //
                // Disable the insertion and selection controllers when touched
                //
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The touch listener runs before the view's own touch handling, so
                        // clearing the flags on ACTION_DOWN takes effect before the editor can
                        // place a cursor handle or start a selection from this gesture.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                            disableEditorControllers(editText);
                        return false;//Do not consume the event
                    }
                });
                //
                // Banned action menu !!!! *ActionModeCallback
                //
                editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        // Returning false from onCreateActionMode aborts the action mode, so no
                        // cut, copy or paste toolbar appears.
                        return false;
                    }
                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        return false;
                    }
                    @Override
                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                        return false;
                    }
                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TextView's private mEditor field and sets two private boolean flags on it; if a field
     * is absent on the running platform, or mEditor is null, the exception is printed and the
     * controllers stay as they were.
     */
    private void disableEditorControllers(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Class editorClass = Class.forName("android.widget.Editor");
            Field insertionField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertionField.setAccessible(true);
            insertionField.set(editor, false);
            Field selectionField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectionField.setAccessible(true);
            selectionField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear the clipboard  !!!!!
     */
    public void clearClipboard(Context context) {
        // context must be non-null, since getSystemService is called on it before any check.
        ClipboardManager clipMan = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipMan != null) {
            try {
                ClipData clipData = clipMan.getPrimaryClip();
                // Reads as null when the clipboard is empty or the app lacks focus.
                if (clipData != null) clipMan.setPrimaryClip(clipData);
                // Replaces whatever was there with a plain-text clip whose label and text are both
                // empty, so a later paste inserts nothing.
                clipMan.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
