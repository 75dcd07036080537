/*
 * Shows the pictures in the GALLERY folder as a grid and opens MainActivity on a photo the user
 * picks. Start goes through a read/write permission check to the system image picker. The picked
 * image is copied into the cache, and its path and a frame resource are passed to the editor. The
 * grid adapter is rebuilt in every onResume. The Delete button and Back both act on the current
 * adapter: the first Delete tap enters delete mode, the second deletes the checked items, and Back
 * in delete mode calls clearList instead of closing. A permission answer re-runs the pick from
 * onRequestPermissionsResult, and the picker's answer returns through onActivityResult under
 * REQUEST_PICK.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvatix.vehical.photo.frame.car.photo_frame.adapter.GalleryRvAdapter;
import com.zenvatix.vehical.photo.frame.car.photo_frame.permissions.DangerousPermissions;
import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher screen: Start picks a photo and opens it in the editor; the grid shows the saved
 * pictures, and Delete removes the checked ones.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks, so only the picker's answer opens the editor.
     */
    private static final int REQUEST_PICK = 2;
    private RecyclerView rvGallery;
    /**
     * Built anew in each onResume; onClick and onBackPressed use whichever adapter is current, so
     * they depend on onResume having run first.
     */
    private GalleryRvAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        rvGallery = (RecyclerView) findViewById(R.id.rvGallery);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here, so a picture saved in the editor shows on return.
        File[] files = FileUtils.getDir(DirType.GALLERY, this).listFiles();
        // If the folder does not exist yet, listFiles returns null and the grid starts empty
        // instead of failing.
        ArrayList<File> list = new ArrayList<>();
        if (files != null) {
            // File sorts by path. FileUtils names saves by time in milliseconds, so while the
            // names have the same number of digits, older pictures come first.
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        // The click handler expects the tapped view's tag to be its File. That file becomes a
        // content URI under the package's ".provider" authority, so another app can open it.
        mAdapter = new GalleryRvAdapter(this, list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = FileProvider.getUriForFile(StartActivity.this, getPackageName() + ".provider", (File) view.getTag());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                // Without this flag the receiving viewer would have no right to read the content
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        rvGallery.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                // Picks right away when DangerousPermissions reports access; otherwise it asks,
                // and onRequestPermissionsResult continues the pick.
                if (DangerousPermissions.isRWPermissionsGranted(this)) {
                    pickImage();
                } else {
                    DangerousPermissions.requestRWPermission(this);
                }
                break;
            case R.id.btnDelete:
                // Two-step delete: the first tap only switches the adapter into delete mode, and
                // the next tap removes whatever is checked.
                if (!mAdapter.isDeleteMode()) {
                    mAdapter.setDeleteMode(true);
                } else {
                    mAdapter.deleteSelected();
                }
                break;
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is checked again instead of reading grantResults, so a denied answer starts
        // nothing.
        if (requestCode == DangerousPermissions.CALLBACK_RW_PERMISSION && DangerousPermissions.isRWPermissionsGranted(this)) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an empty result returns without opening the
        // editor.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picked image is copied, so the editor reads a plain file path.
        File file = new File(getCacheDir(), "picked_image");
        // The fixed file name means each pick overwrites the previous copy. Both streams close
        // when the block ends, on success or error.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy leaves the editor unopened.
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_IMAGE_PATH, file.getAbsolutePath());
        // The editor always opens with this same frame resource, whatever photo was picked.
        intent.putExtra(MainActivity.EXTRA_FRAME, R.drawable.f6);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In delete mode Back leaves the mode and deletes nothing.
        if (mAdapter.isDeleteMode()) {
            // The adapter leaves delete mode here, and the activity stays open.
            mAdapter.clearList();
        } else {
            super.onBackPressed();
        }
    }
}
