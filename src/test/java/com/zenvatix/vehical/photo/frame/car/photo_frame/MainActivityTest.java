/*
 * Robolectric tests for the editor, MainActivity, opened as the start screen opens it, with a
 * generated grey PNG and the same frame resource. The static helpers are shared with the other
 * test classes. startEditor clears FileProvider's cache and builds a set-up activity, click idles
 * the main looper after clicking, and touch builds multi-finger MotionEvents and dispatches them.
 * The tests check that the photo and frame load, and that one finger drags the photo while two
 * fingers scale and rotate it. They also check that the frame strip lists frames and sets one on a
 * tap. Saving writes into the GALLERY folder and toasts the path, and sharing needs a saved file
 * and sends it as a content URI.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** FileProvider keeps its roots in a static cache, which outlives each test's storage folder. */
    static void resetFileProvider() throws Exception {
        // Reads the private field by reflection; getDeclaredField throws NoSuchFieldException if
        // FileProvider has no field of that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The editor as the start screen opens it: a real PNG photo and the first frame. */
    static MainActivity startEditor() throws Exception {
        // Cleared first, so a root recorded for an earlier test's storage folder is not reused.
        resetFileProvider();
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.png");
        // A real 100x100 grey PNG on disk, so the editor decodes a file path just as it does for a
        // picked image.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_IMAGE_PATH, photo.getPath())
                .putExtra(MainActivity.EXTRA_FRAME, R.drawable.f6);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch of one or more fingers, x and y by turns; the last finger is the one that moves. */
    static boolean touch(View view, int action, float... xy) {
        // Pointer ids are 0 to count - 1, in the order the pairs are given.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // For ACTION_POINTER_DOWN, the index of the new finger, which is the last one, goes
            // into the action's pointer index bits. E.g. two fingers give index 1.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // Both times are 0, there is no meta or button state, and precision is 1.
        // dispatchTouchEvent sends the event through the view's listeners and children as a real
        // touch would.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static int frameColor(ImageView ivFrame) {
        // Compares only the top-left pixel, so two frames count as the same when that pixel
        // matches.
        return ((BitmapDrawable) ivFrame.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static int resourceColor(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void opensWithPhotoUnderFrame() throws Exception {
        MainActivity activity = startEditor();
        assertNotNull(((ImageView) activity.findViewById(R.id.ivMove)).getDrawable());
        assertEquals(resourceColor(R.drawable.f6), frameColor((ImageView) activity.findViewById(R.id.ivFrame)));
    }

    @Test
    public void oneFingerDragsAndTwoFingersPinchThePhoto() throws Exception {
        MainActivity activity = startEditor();
        View content = activity.findViewById(R.id.rl_content), photo = activity.findViewById(R.id.ivMove);
        // One finger from (100, 100) to (130, 120) moves the photo by (30, 20).
        touch(content, MotionEvent.ACTION_DOWN, 100, 100);
        touch(content, MotionEvent.ACTION_MOVE, 130, 120);
        touch(content, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        touch(content, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands 50 px to the right, at an angle of 0 degrees.
        touch(content, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 150, 100);
        // The second finger moves to 100 px straight below the first: the distance goes from 50 to
        // 100 and the angle from 0 to 90 degrees, so the scale is 100 / 50 = 2 and the rotation is
        // 90.
        touch(content, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }

    @Test
    public void framesStripShowsEveryFrameAndATapSetsIt() throws Exception {
        MainActivity activity = startEditor();
        click(activity, R.id.ivFrames);
        ViewGroup strip = activity.findViewById(R.id.llFrames);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svFrames).getVisibility());
        assertEquals(56, strip.getChildCount());
        strip.getChildAt(2).performClick();
        assertEquals(resourceColor(R.drawable.b1), frameColor((ImageView) activity.findViewById(R.id.ivFrame)));
        // With the strip open, Back only hides it and the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.svFrames).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveWritesTheFramedPictureAndReloadsTheAd() throws Exception {
        MainActivity activity = startEditor();
        click(activity, R.id.ivSave);
        // The save toast's text is the saved file's absolute path.
        String path = ShadowToast.getTextOfLatestToast();
        assertEquals(FileUtils.getDir(DirType.GALLERY, activity), new File(path).getParentFile());
        // The saved picture's pixel at (2, 2) must equal the frame resource's top-left pixel, so
        // the frame ends up drawn over the photo.
        assertEquals(resourceColor(R.drawable.f6), BitmapFactory.decodeFile(path).getPixel(2, 2));
        // After a save, the editor's interstitial ad must report loaded again.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void shareNeedsASaveThenSendsTheFile() throws Exception {
        MainActivity activity = startEditor();
        click(activity, R.id.ivShare);
        // Sharing before any save only shows this toast and starts no activity.
        assertEquals("Save Image then Share it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.ivSave);
        String path = ShadowToast.getTextOfLatestToast();
        click(activity, R.id.ivShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI must name the file that the save just reported.
        assertTrue(uri.getPath().endsWith(new File(path).getName()));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
