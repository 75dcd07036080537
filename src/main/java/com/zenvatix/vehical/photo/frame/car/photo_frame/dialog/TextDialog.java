/*
 * Lets the user compose a styled text label in a dialog and returns it as a saved image file.
 * Typing in the edit field is mirrored into a preview TextView, and the color picker and font list
 * restyle that preview. Three option buttons switch which editor panel is visible and disable the
 * active button. On confirm, the preview is drawn into a bitmap of the view's size, saved as a
 * TEXT-type file, and the resulting path is passed to the TextDoneListener. The context must be an
 * Activity, because the color and font buttons cast it to hide the keyboard.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chiralcode.colorpicker.ColorChangeListener;
import com.chiralcode.colorpicker.ColorPicker;
import com.zenvatix.vehical.photo.frame.car.photo_frame.DirType;
import com.zenvatix.vehical.photo.frame.car.photo_frame.R;
import com.zenvatix.vehical.photo.frame.car.photo_frame.listeners.TextDoneListener;
import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.FileUtils;
import com.zenvatix.vehical.photo.frame.car.photo_frame.utils.Utils;

import java.io.IOException;

public class TextDialog extends Dialog implements View.OnClickListener, ColorChangeListener, TextWatcher {
    EditText etText;
    ImageView ivText, ivColor, ivFont, ivTick, ivCross;
    HorizontalScrollView svFonts;
    LinearLayout llFonts;
    ColorPicker colorPicker;
    TextDoneListener mTextDoneListener;
    TextView tvPreview;
    int color;

    private Context mContext;

    public TextDialog(@NonNull Context context) {
        // Uses the device-default dialog theme without an action bar; onCreate then makes the
        // window background transparent.
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_view_text);
        // Touching outside does not close the dialog; ivCross closes it without saving.
        setCanceledOnTouchOutside(false);

        llFonts = (LinearLayout) findViewById(R.id.llFonts);
        svFonts = (HorizontalScrollView) findViewById(R.id.svFonts);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
        ivColor = (ImageView) findViewById(R.id.ivColor);
        ivText = (ImageView) findViewById(R.id.ivText);
        ivFont = (ImageView) findViewById(R.id.ivFont);
        ivTick = (ImageView) findViewById(R.id.ivTick);
        ivCross = (ImageView) findViewById(R.id.ivCross);
        colorPicker = (ColorPicker) findViewById(R.id.colorPicker);
        etText = (EditText) findViewById(R.id.etText);

        // The dialog opens with only the text editor showing, which matches ivText being disabled
        // below.
        svFonts.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);

        // Black is set on the picker only; the preview's text color changes only when
        // onChangeColor fires.
        color = Color.BLACK;
        colorPicker.setColor(color);

        ivText.setEnabled(false);

        colorPicker.setColorChangeListener(this);
        // Must run after llFonts is looked up, because each font row is appended to it.
        loadFonts();

        ivColor.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivFont.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        ivTick.setOnClickListener(this);
        etText.addTextChangedListener(this);
    }

    public TextDialog setTextDoneListener(TextDoneListener textDoneListener) {
        mTextDoneListener = textDoneListener;
        return this;
    }

    /**
     * Renders the preview exactly as it appears on screen and returns the path from
     * FileUtils.saveBitmapToLocal. The preview must already be laid out, because createBitmap
     * rejects a zero width or height.
     */
    private String generateBitmap() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        tvPreview.draw(canvas);
        return FileUtils.saveBitmapToLocal(DirType.TEXT, bitmap, mContext);
    }

    /**
     * method to show all fonts
     */
    public void loadFonts() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        try {
            // Each file under assets/fonts becomes one tappable row. If listing fails, the panel
            // stays empty and the error is only printed.
            String[] fontFiles = mContext.getAssets().list("fonts");
            for (int i = 0; i < fontFiles.length; i++) {
                String path = fontFiles[i];
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/"
                        + path);
                Log.e("Font", path);
                View view = inflater.inflate(R.layout.item_font, null);
                // The typeface is stored in the row's tag so the shared fontClickListener can
                // apply it without knowing which row was tapped.
                view.setTag(font);
                TextView tvFont = (TextView) view.findViewById(R.id.tvFont);
                tvFont.setTypeface(font);
                view.setOnClickListener(fontClickListener);
                llFonts.addView(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Click listener for the click event on all the font views.
     */
    View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Typeface typeface = (Typeface) v.getTag();
            tvPreview.setTypeface(typeface);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivColor:
                // Each option button closes every panel and re-enables every button, then opens
                // its own panel and disables itself, so the open panel's button cannot be pressed
                // again.
                hideAll();
                enableButtons();
                colorPicker.setVisibility(View.VISIBLE);
                ivColor.setEnabled(false);
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivText:
                hideAll();
                enableButtons();
                etText.setVisibility(View.VISIBLE);
                ivText.setEnabled(false);
                break;
            case R.id.ivFont:
                hideAll();
                enableButtons();
                svFonts.setVisibility(View.VISIBLE);
                ivFont.setEnabled(false);
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivCross:
                dismiss();
                break;
            case R.id.ivTick:
                // Reads the preview rather than the edit field, because the preview is what gets
                // drawn; text made only of whitespace is rejected and the dialog stays open.
                String text = tvPreview.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(mContext, "Please enter text!", Toast.LENGTH_LONG).show();
                    return;
                }
                dismiss();
                // Without a listener, no bitmap is generated or saved.
                if (mTextDoneListener != null)
                    mTextDoneListener.onTextDone(generateBitmap());
                break;

        }
    }

    @Override
    public void onChangeColor(int color) {
        tvPreview.setTextColor(color);
    }

    /**
     * method to enable all the option buttons.
     */
    public void enableButtons() {
        ivText.setEnabled(true);
        ivColor.setEnabled(true);
        ivFont.setEnabled(true);
    }

    /**
     * method to hide all the option views.
     */
    public void hideAll() {
        etText.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        svFonts.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change copies the whole current text into the preview.
        tvPreview.setText(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
