/*
 * Builds a custom watch face from the screen's choices and hands it to the watch. A gallery or
 * camera picture becomes a 240×240 background, and taps on the colour grid, size, detail type and
 * position only update plain fields. clickDialpush() lays out the background, time and detail with
 * CreateWatchFaceFileUtils, writes the face file into app storage, and sends its path plus a JSON
 * Clock description to the watch helper. Nothing is sent until a background has been picked.
 */
package com.prileren.android.tsport3.presentation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.WatchFaceContentType;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.s11.Clock;
import com.prileren.android.tsport3.utils.CreateWatchFaceFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The custom watch face: a picture from the gallery or the camera as background, the time in a
 * chosen colour, size and place, and one detail (steps, heart rate …) under it; pushed to the
 * watch as a face file.
 */
public class AcSwitchDial extends AcBase {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Indexed by the tapped grid cell, so dial_colors must list its names in this same order and
     * have no more entries than this array.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private static final WatchFaceContentType[] TYPES = {WatchFaceContentType.STEPS, WatchFaceContentType.HEART_RATE,
            WatchFaceContentType.CALORIE, WatchFaceContentType.DISTANCE};
    /**
     * Top edge of the time box for each position option, in pixels of the 240-pixel face.
     */
    private static final int[] TOPS = {20, 90, 150};

    Toolbar mToolbar;
    TextView mTitle;
    ImageView mLeftImage;
    GridView gridView;
    ImageView img_bg;
    ImageView img_fg;
    View dial_position;
    TextView tv_style;
    TextView tv_type;
    TextView tv_location;

    private Bitmap mBackground;
    private int mColor = Color.WHITE;
    private int mType;
    /**
     * Index into TOPS and the dial_positions labels; mType likewise indexes TYPES and dial_types.
     */
    private int mPosition;
    private CreateWatchFaceFileUtils.FontSize mSize = CreateWatchFaceFileUtils.FontSize.BIG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_switch_dial);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.device_select_watch_face);
        gridView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.dial_colors)));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            mColor = COLORS[position];
            img_fg.setBackgroundColor(mColor);
        });
        showOptions();
    }

    private void showOptions() {
        // The three label arrays are indexed by the current choices, so each must have an entry
        // for every value those choices can take.
        tv_type.setText(getResources().getStringArray(R.array.dial_types)[mType]);
        tv_style.setText(getResources().getStringArray(R.array.dial_sizes)[mSize.ordinal()]);
        tv_location.setText(getResources().getStringArray(R.array.dial_positions)[mPosition]);
    }

    void clickDialPosition() {
        // Cycles 0 → 1 → 2 → 0 through the three tops.
        mPosition = (mPosition + 1) % TOPS.length;
        showOptions();
    }

    void clickDialType() {
        mType = (mType + 1) % TYPES.length;
        showOptions();
    }

    void clickDialStyle() {
        CreateWatchFaceFileUtils.FontSize[] sizes = CreateWatchFaceFileUtils.FontSize.values();
        // Steps through FontSize in declaration order and wraps from the last back to the first.
        mSize = sizes[(mSize.ordinal() + 1) % sizes.length];
        showOptions();
    }

    void btn_photo() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
    }

    void btn_camera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the current background as it was.
        if (resultCode != RESULT_OK || data == null) return;
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera intent is started without an output file, so the picture comes back as
            // the small bitmap in the "data" extra.
            picture = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            picture = decode(data.getData());
        }
        if (picture != null) {
            // Scaled to 240 by 240, the size that all layout boxes below are drawn against; the
            // aspect ratio is not kept.
            mBackground = Bitmap.createScaledBitmap(picture, 240, 240, true);
            img_bg.setImageBitmap(mBackground);
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An unreadable stream yields null, which onActivityResult treats the same as no
            // picture.
            return null;
        }
    }

    void clickDialpush() {
        if (mBackground == null) {
            Show.toast(this, R.string.select_background);
            return;
        }
        int top = TOPS[mPosition];
        CreateWatchFaceFileUtils face = new CreateWatchFaceFileUtils();
        // Drops the alpha byte, e.g. Color.RED 0xFFFF0000 becomes 0xFF0000.
        int rgb = mColor & 0xffffff;
        // The time box is 200 by 60, starting at x 20 and the chosen top, with the 30-high detail
        // box right under it; at the lowest position, top 150, they span 150–210 and 210–240,
        // ending at the face's bottom edge.
        face.addView(face.createBackground(mBackground))
                .addView(face.createTimeFont(new Rect(20, top, 220, top + 60), mSize, rgb, ':', CreateWatchFaceFileUtils.Gravity.CENTER))
                .addView(face.createDetailView(TYPES[mType], new Rect(20, top + 60, 220, top + 90),
                        CreateWatchFaceFileUtils.FontSize.SMALL, rgb, CreateWatchFaceFileUtils.Gravity.CENTER));
        File file = new File(getFilesDir(), "custom_clockface.icc");
        // If the file cannot be written, nothing is sent and the screen stays open without a
        // message.
        if (!face.createFile(file.getAbsolutePath())) return;
        Clock clock = new Clock();
        clock.type = 1;
        clock.slot_index = 1;
        clock.number = "custom";
        // Read after the file is written, so the size matches what is sent.
        clock.size = file.length();
        LwBluetoothManager.getInstance().getWearableHelper().sendClockDialInfo(file.getAbsolutePath(), JSON.toJSONString(clock));
        // Back to the face list, which shows the push's progress and result.
        finish();
    }
}
