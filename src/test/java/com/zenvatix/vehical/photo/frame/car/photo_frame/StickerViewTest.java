/*
 * Robolectric tests for StickerView inside the editor. Stickers are added through TextDialogTest's
 * text flow and land in the rl_content_root layer. The handles are located by rendering a sticker
 * and averaging the pixels drawn in pure red or pure blue, and touches go through the layer with
 * MainActivityTest's touch helper. The tests check that a drag moves a sticker, that the scale
 * handle resizes it, and that the delete handle removes it. They also check that a touch selects
 * the sticker under it, while a touch outside every sticker is refused.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.zenvatix.vehical.photo.frame.car.photo_frame.MainActivityTest.startEditor;
import static com.zenvatix.vehical.photo.frame.car.photo_frame.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /** Adds a sticker through the editor's own text flow and returns the sticker layer. */
    static ViewGroup addSticker(MainActivity activity, String text) {
        // Writes the text, then taps the tick to add it as a sticker.
        TextDialogTest.tap(TextDialogTest.write(activity, text), R.id.ivTick);
        return activity.findViewById(R.id.rl_content_root);
    }

    /** Where the view draws the given colour: the centre of those pixels, or null. */
    static float[] centre(View view, int color) {
        // Renders the view into a new bitmap and averages the coordinates of every pixel exactly
        // equal to the colour. E.g. matches at (10, 20) and (12, 22) give (11, 21).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    count++;
                }
            }
        }
        // null when nothing matches, as for a sticker out of edit mode, whose handles are not
        // drawn.
        return count == 0 ? null : new float[]{x / count, y / count};
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, ACTION_DOWN, fromX, fromY);
        touch(view, ACTION_MOVE, toX, toY);
        touch(view, ACTION_UP, toX, toY);
    }

    @Test
    public void dragMovesAndScaleHandleScalesTheSticker() throws Exception {
        ViewGroup layer = addSticker(startEditor(), "Car");
        View sticker = layer.getChildAt(0);
        float[] delete = centre(sticker, Color.RED), scale = centre(sticker, Color.BLUE);
        // Halfway between the two handle centres is the sticker's centre: a point on the bitmap
        // that is clear of both handles.
        float x = (delete[0] + scale[0]) / 2, y = (delete[1] + scale[1]) / 2;
        drag(layer, x, y, x + 30, y + 20);
        float[] moved = centre(sticker, Color.RED);
        assertEquals(delete[0] + 30, moved[0], 1);
        assertEquals(delete[1] + 20, moved[1], 1);

        // Dragged twice as far from the centre, the sticker is twice the size.
        scale = centre(sticker, Color.BLUE);
        // The distance between the handles, which is the bitmap's diagonal on screen.
        double size = Math.hypot(scale[0] - moved[0], scale[1] - moved[1]);
        // The sticker's centre is now (x + 30, y + 20). Twice the handle's position minus the
        // centre lies on the same line from the centre, so the angle stays the same and only the
        // distance doubles.
        drag(layer, scale[0], scale[1], 2 * scale[0] - x - 30, 2 * scale[1] - y - 20);
        delete = centre(sticker, Color.RED);
        scale = centre(sticker, Color.BLUE);
        // Allows 2 px for the pixel averaging in centre().
        assertEquals(2 * size, Math.hypot(scale[0] - delete[0], scale[1] - delete[1]), 2);
    }

    @Test
    public void deleteHandleRemovesTheSticker() throws Exception {
        ViewGroup layer = addSticker(startEditor(), "Car");
        float[] delete = centre(layer.getChildAt(0), Color.RED);
        // An ACTION_DOWN on the red handle alone removes the sticker; no ACTION_UP is needed.
        touch(layer, ACTION_DOWN, delete[0], delete[1]);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void touchSelectsTheStickerUnderItAndPassesOutsideTouches() throws Exception {
        MainActivity activity = startEditor();
        addSticker(activity, "One");
        ViewGroup layer = addSticker(activity, "Two");
        View first = layer.getChildAt(0), second = layer.getChildAt(1);
        // Adding the second sticker takes the first out of edit mode, so its red handle is not
        // drawn.
        assertNull(centre(first, Color.RED));
        float[] delete = centre(second, Color.RED), scale = centre(second, Color.BLUE);
        float x = (delete[0] + scale[0]) / 2, y = (delete[1] + scale[1]) / 2;
        // Moves the second sticker 100 px down, so a touch at the old centre reaches the first
        // sticker.
        drag(layer, x, y, x, y + 100);

        // A tap there selects the first sticker and takes the second out of edit mode.
        touch(layer, ACTION_DOWN, x, y);
        touch(layer, ACTION_UP, x, y);
        assertTrue(centre(first, Color.RED) != null);
        assertNull(centre(second, Color.RED));

        // A touch at (1, 1) is outside both stickers, so the layer refuses it and the selection
        // stays as it was.
        assertFalse(touch(layer, ACTION_DOWN, 1, 1));
        assertTrue(centre(first, Color.RED) != null);
        assertNull(centre(second, Color.RED));
    }
}
