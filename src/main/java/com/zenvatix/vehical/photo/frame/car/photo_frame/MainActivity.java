/*
 * Lets the user place a photo behind a chosen frame overlay, add text stickers, save the combined
 * layout as an image and share it. onCreate loads the photo from the intent's file path and the
 * frame from its resource id, then builds a scrollable strip of frame thumbnails. Tapping a
 * thumbnail swaps the overlay. Save renders the content layout to a file and stores its path in
 * mImagePath, which share requires. Swapping the frame or adding a sticker clears that path, so
 * the user must save again before sharing. An interstitial ad may be shown on save and on leaving,
 * and it reloads each time it closes.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.zenvatix.vehical.photo.frame.car.photo_frame.MyTouch.MultiTouchListener;
import com.zenvatix.vehical.photo.frame.car.photo_frame.dialog.TextDialog;
import com.zenvatix.vehical.photo.frame.car.photo_frame.listeners.TextDoneListener;
import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;
import com.zenvatix.vehical.photo.frame.car.photo_frame.views.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_LOGO = 1;
    /**
     * Intent extra keys: the caller passes a photo file path under EXTRA_IMAGE_PATH and a drawable
     * resource id under EXTRA_FRAME, and a missing frame id reads as 0.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_FRAME = "frame_image";
    ImageView ivMove, ivMoreapps;
    InterstitialAd mInterstitialAd;
    LinearLayout llFrames;
    ScrollView svFrames;
    /**
     * Holds frame drawable ids in display order; a thumbnail's index in this list is its view tag,
     * so frameClick depends on this order staying unchanged after displayFrames runs.
     */
    List<Integer> frameList = new ArrayList<>();
    private RelativeLayout mContentRootView;
    /**
     * Holds the path of the last saved composition; null means nothing has been saved since the
     * last change, and the share button checks for that.
     */
    private String mImagePath;
    /**
     * Holds the sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Lists the added stickers; onTop moves a sticker to the end and onDeleteClick removes it.
     */
    private ArrayList<View> mViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContentRootView = (RelativeLayout) findViewById(R.id.rl_content_root);

        svFrames = (ScrollView) findViewById(R.id.svFrames);

        findViewById(R.id.ivSave).setOnClickListener(this);
        findViewById(R.id.ivFrames).setOnClickListener(this);
        findViewById(R.id.ivAddtext).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_interstitial));

        // Reloading on close means the next showAd call can find a loaded ad; the request on the
        // following line covers the first showing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        ivMove = (ImageView) findViewById(R.id.ivMove);
        ImageView ivFrame = (ImageView) findViewById(R.id.ivFrame);

        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        int frameId = getIntent().getIntExtra(EXTRA_FRAME, 0);

        ivMove.setImageBitmap(BitmapFactory.decodeFile(path));
        ivFrame.setImageBitmap(BitmapFactory.decodeResource(getResources(), frameId));

        ivMove.setOnTouchListener(new MultiTouchListener());
        // post runs after the first layout pass, when getWidth returns the measured width instead
        // of 0.
        ivMove.post(new Runnable() {
            @Override
            public void run() {
                Log.e("scale", ivMove.getWidth() + "");
            }
        });

        llFrames = (LinearLayout) findViewById(R.id.llFrames);
        // frameList must be filled before displayFrames, which iterates it.
        frameList = createFrames();
        displayFrames();
    }

    private void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds a new list on each call; its order fixes which thumbnail position maps to which
     * frame.
     */
    public List<Integer> createFrames() {
        List<Integer> frames = new ArrayList<>();

        frames.add(R.drawable.f6);
        frames.add(R.drawable.f27);
        frames.add(R.drawable.b1);
        frames.add(R.drawable.f1);
        frames.add(R.drawable.f15);
        frames.add(R.drawable.f12);
        frames.add(R.drawable.b2);

        frames.add(R.drawable.f2);
        frames.add(R.drawable.f5);
        frames.add(R.drawable.f7);
        frames.add(R.drawable.b3);

        frames.add(R.drawable.f8);
        frames.add(R.drawable.f9);
        frames.add(R.drawable.f10);
        frames.add(R.drawable.f11);
        frames.add(R.drawable.b4);

        frames.add(R.drawable.f13);
        frames.add(R.drawable.f14);
        frames.add(R.drawable.f16);
        frames.add(R.drawable.f17);
        frames.add(R.drawable.f18);
        frames.add(R.drawable.f19);
        frames.add(R.drawable.b5);

        frames.add(R.drawable.f20);
        frames.add(R.drawable.f21);
        frames.add(R.drawable.f22);
        frames.add(R.drawable.f23);
        frames.add(R.drawable.f24);
        frames.add(R.drawable.f25);
        frames.add(R.drawable.b6);

        frames.add(R.drawable.f26);
        frames.add(R.drawable.f28);
        frames.add(R.drawable.f29);
        frames.add(R.drawable.f30);
        frames.add(R.drawable.b7);

        frames.add(R.drawable.f31);
        frames.add(R.drawable.f32);
        frames.add(R.drawable.f33);
        frames.add(R.drawable.f34);
        frames.add(R.drawable.f35);
        frames.add(R.drawable.b8);

        frames.add(R.drawable.f36);
        frames.add(R.drawable.f37);
        frames.add(R.drawable.f38);
        frames.add(R.drawable.b9);

        frames.add(R.drawable.f39);
        frames.add(R.drawable.f40);
        frames.add(R.drawable.f41);
        frames.add(R.drawable.f42);
        frames.add(R.drawable.b10);

        frames.add(R.drawable.f43);
        frames.add(R.drawable.f44);
        frames.add(R.drawable.b1);
        frames.add(R.drawable.f45);
        frames.add(R.drawable.f46);
        frames.add(R.drawable.f47);
        return frames;
    }

    public void displayFrames() {
        // Clearing first keeps repeated calls (one per frames-button tap) from appending a second
        // set of thumbnails.
        llFrames.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < frameList.size(); i++) {
            int id = frameList.get(i);
            View view = inflater.inflate(R.layout.item_scroll, null);
            ImageView ivThumbnail = (ImageView) view.findViewById(R.id.ivFrame);

            // Picasso loads each drawable scaled to 150x90 for the strip, so the full-size frame
            // is decoded only when it is picked.
            Picasso.with(this)
                    .load(id)
                    .resize(150, 90)
                    .into(ivThumbnail);

            // Stores the index as a boxed Integer, which frameClick unboxes with its (int) cast.
            view.setTag(i);
            view.setOnClickListener(frameClick);
            llFrames.addView(view);

        }

    }

    View.OnClickListener frameClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // For example, the third thumbnail has tag 2, and frameList.get(2) yields
            // R.drawable.b1.
            int position = (int) view.getTag();

            int frameId = frameList.get(position);

            ImageView ivFrame = (ImageView) findViewById(R.id.ivFrame);

            ivFrame.setImageBitmap(BitmapFactory.decodeResource(getResources(), frameId));

            // The frame changed, so the saved image no longer matches the screen
            mImagePath = null;

        }
    };
    int i = 0;

    /**
     * Renders rl_content at its current on-screen size and writes it out, returning the path from
     * FileUtils. The view must already be laid out, because Bitmap.createBitmap rejects a width or
     * height of 0.
     */
    private String generateBitmap() {
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);

        Bitmap bitmap;
        try {
            // ARGB_8888 needs 4 bytes per pixel; if that runs out of memory, the retry uses
            // RGB_565 at 2 bytes and no alpha. For a 1080x1080 layout that is 4,665,600 versus
            // 2,332,800 bytes.
            bitmap = Bitmap.createBitmap(rlContent.getWidth(), rlContent.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(rlContent.getWidth(), rlContent.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // draw paints the view and all its children onto the bitmap's canvas.
        rlContent.draw(canvas);

        return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivSave:
                showAd();
                // The current sticker leaves edit mode before rendering, so the capture reflects
                // its non-edit state.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mImagePath = generateBitmap();
                Toast.makeText(this, mImagePath, Toast.LENGTH_LONG).show();
                i = 1;
                break;
            case R.id.ivFrames:
                displayFrames();
                // Each tap rebuilds the strip, then toggles it between visible and gone.
                svFrames.setVisibility(svFrames.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ivAddtext:
                (new TextDialog(MainActivity.this)).setTextDoneListener(new TextDoneListener() {
                    @Override
                    public void onTextDone(String path) {
                        Log.e("path", mImagePath + " : ");
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {

                            addStickerView(bitmap);
                            mImagePath = null;
                        } else {
                            Toast.makeText(MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();
                break;

            case R.id.ivShare:
                // Sharing is allowed only after a save with no frame or sticker change since.
                if (mImagePath != null) {
                    share();
                    i = 0;
                } else {
                    Toast.makeText(getApplicationContext(), "Save Image then Share it", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open frame strip; only when the strip is already hidden does the
        // activity finish and the ad get a chance to show.
        if (svFrames.getVisibility() == View.GONE) {
            super.onBackPressed();
            showAd();
        } else
            svFrames.setVisibility(View.GONE);
    }

    /**
     * Wraps the saved file in a content URI. The authority string must match a FileProvider
     * declared by the app, and the read-permission flag lets the receiving app open the URI.
     */
    public void share() {
        File file = new File(mImagePath);
        Uri photoURI = FileProvider.getUriForFile(this, "com.zenvatix.vehical.photo.frame.car.photo_frame.provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);

    }

    private void addStickerView(Bitmap bitmap) {
        // Each sticker fills the whole root view, is appended to mViews, and immediately becomes
        // the one in edit mode.
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from both the list and the layout keeps them in step.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the previously current sticker to the one just tapped.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews: with [A, B, C], onTop(A) removes index 0
                // and appends it, giving [B, C, A]; a sticker already last is left alone.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears the previous sticker's edit mode before setting the new one, so this path leaves at
     * most one sticker in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

}
