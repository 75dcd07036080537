/*
 * Robolectric tests of the editor's text dialog. write opens the dialog through the Add text
 * button of an editor started by MainActivityTest and types into it. tap clicks a dialog view and
 * runs the main looper's pending work, so each assertion sees the settled dialog. The tests check
 * that the tick adds one sticker and saves one file, that blank text is refused and the cross adds
 * nothing, and that the colour and font panels swap and restyle the preview.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import static com.zenvatix.vehical.photo.frame.car.photo_frame.MainActivityTest.startEditor;
import static com.zenvatix.vehical.photo.frame.car.photo_frame.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    /** Opens the dialog with the editor's Add text button and types the text. */
    static Dialog write(MainActivity activity, String text) {
        MainActivityTest.click(activity, R.id.ivAddtext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText(text);
        // Running pending main-looper work lets the preview catch up with the typed text before a
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tickAddsTheWrittenTextAsASticker() throws Exception {
        MainActivity activity = startEditor();
        Dialog dialog = write(activity, "Car");
        assertEquals("Car", ((TextView) dialog.findViewById(R.id.tvPreview)).getText().toString());
        tap(dialog, R.id.ivTick);
        assertFalse(dialog.isShowing());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rl_content_root)).getChildCount());
        // Besides the view, the tick must leave exactly one file in the text directory.
        assertEquals(1, FileUtils.getDir(DirType.TEXT, activity).list().length);
    }

    @Test
    public void blankTextIsRefusedAndTheCrossSavesNothing() throws Exception {
        MainActivity activity = startEditor();
        // Two spaces must count as blank, so whitespace-only input is refused like empty input.
        Dialog dialog = write(activity, "  ");
        tap(dialog, R.id.ivTick);
        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
        // After a refusal the dialog stays open so the text can be corrected.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etText)).setText("Car");
        tap(dialog, R.id.ivCross);
        assertFalse(dialog.isShowing());
        // The cross discards even valid text, so no sticker is added.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rl_content_root)).getChildCount());
    }

    @Test
    public void colourAndFontPanelsStyleThePreview() throws Exception {
        Dialog dialog = write(startEditor(), "Car");
        TextView preview = dialog.findViewById(R.id.tvPreview);
        tap(dialog, R.id.ivColor);
        View picker = dialog.findViewById(R.id.colorPicker);
        // Opening the colour panel disables its own button and hides the text field.
        assertFalse(dialog.findViewById(R.id.ivColor).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.etText).getVisibility());
        // With the stub picker, half the width gives hue 180 and the top edge gives value 1;
        // HSV(180, 1, 1) is cyan.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, 0);
        assertEquals(Color.CYAN, preview.getCurrentTextColor());

        tap(dialog, R.id.ivFont);
        assertFalse(dialog.findViewById(R.id.ivFont).isEnabled());
        assertTrue(dialog.findViewById(R.id.ivColor).isEnabled());
        assertEquals(View.GONE, picker.getVisibility());
        ViewGroup fonts = dialog.findViewById(R.id.llFonts);
        assertEquals(2, fonts.getChildCount());
        fonts.getChildAt(1).performClick();
        // Each font row's tag must hold the Typeface it applies to the preview.
        assertEquals(fonts.getChildAt(1).getTag(), preview.getTypeface());
    }
}
