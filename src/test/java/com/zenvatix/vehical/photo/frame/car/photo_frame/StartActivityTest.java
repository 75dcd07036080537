/*
 * Robolectric tests for StartActivity. Each test builds the activity after clearing FileProvider's
 * cache, and saved() writes real PNGs into the GALLERY folder through FileUtils so the grid has
 * files to list. The tests cover the permission request before picking and the pick that follows a
 * grant. They also cover copying a picked image into the cache and the editor intent it leads to,
 * and opening a saved picture through the ".provider" authority. The last test covers the two-tap
 * delete, where Back cancels delete mode without deleting.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.zenvatix.vehical.photo.frame.car.photo_frame.MainActivityTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvatix.vehical.photo.frame.car.photo_frame.adapter.GalleryRvHolders;
import com.zenvatix.vehical.photo.frame.car.photo_frame.permissions.DangerousPermissions;
import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity start() throws Exception {
        // Cleared so the provider's roots match this test's storage folders.
        MainActivityTest.resetFileProvider();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private GalleryRvHolders item(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvGallery);
        // Returns null for a position that is not laid out, which the few items these tests create
        // always are.
        return (GalleryRvHolders) rv.findViewHolderForAdapterPosition(position);
    }

    private File saved() throws Exception {
        // Saved files are named by the time in milliseconds.
        Thread.sleep(2);
        // A 20x20 bitmap saved as PNG; the returned file is in the GALLERY folder.
        return new File(FileUtils.saveBitmapToLocal(DirType.GALLERY, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), app));
    }

    @Test
    public void startAsksForPermissionAndPicksOnlyWhenGranted() throws Exception {
        StartActivity activity = start();
        // No permission is granted yet, so Start has to request it under the read/write callback
        // code.
        click(activity, R.id.btnStart);
        assertEquals(DangerousPermissions.CALLBACK_RW_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any started activity, so the next check sees only what happens after it.
        shadowOf(activity).getNextStartedActivity();
        // A denied answer (-1) must not start the picker.
        activity.onRequestPermissionsResult(DangerousPermissions.CALLBACK_RW_PERMISSION, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // StartActivity checks the grant again itself, so the app is granted the permissions
        // before success is reported.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(DangerousPermissions.CALLBACK_RW_PERMISSION, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void pickedImageIsCopiedAndOpensTheEditor() throws Exception {
        // With WRITE_EXTERNAL_STORAGE granted up front, Start is expected to open the picker
        // without asking.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        StartActivity activity = start();
        click(activity, R.id.btnStart);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick opens nothing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A saved PNG stands in for the picked image, offered as a file URI for the content
        // resolver to open.
        File photo = new File(saved().getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(R.drawable.f6, editor.getIntExtra(MainActivity.EXTRA_FRAME, 0));
        File copy = new File(editor.getStringExtra(MainActivity.EXTRA_IMAGE_PATH));
        // The copy must sit directly in the app's cache folder and hold exactly the source's
        // bytes.
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void savedPicturesShowAndOpenThroughTheProvider() throws Exception {
        // Two saves give two items, oldest first, so position 1 holds the second file.
        saved();
        File second = saved();
        StartActivity activity = start();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
        item(activity, 1).ivGallery.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        // The URI path ends in the GALLERY folder and the second file's name, so item 1 carries
        // that file as its tag.
        assertTrue(view.getData().getPath().endsWith("/GALLERY/" + second.getName()));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesCheckedPicturesAndBackDeletesNothing() throws Exception {
        File first = saved(), second = saved();
        StartActivity activity = start();
        click(activity, R.id.btnDelete);
        // Checks the first item while in delete mode; Back then has to drop the mode without
        // deleting it.
        item(activity, 0).acCheckBoxDelete.performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.exists());
        // Back hides the check boxes and leaves the activity open.
        assertEquals(View.GONE, item(activity, 0).acCheckBoxDelete.getVisibility());
        assertFalse(activity.isFinishing());

        click(activity, R.id.btnDelete);
        assertEquals(View.VISIBLE, item(activity, 0).acCheckBoxDelete.getVisibility());
        // Entering delete mode again starts with nothing checked, so the earlier check does not
        // carry over.
        assertFalse(item(activity, 0).acCheckBoxDelete.isChecked());
        item(activity, 0).acCheckBoxDelete.performClick();
        // The second Delete tap removes only the checked first file and its grid item.
        click(activity, R.id.btnDelete);
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
    }
}
