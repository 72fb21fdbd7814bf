/*
 * Lets the user pick a watch face for the connected watch and push it there. onCreate asks the
 * wearable helper for the clock dial info. On success, the custom-face image is resized to the
 * watch screen's aspect ratio, and a background thread copies the matching asset folder to
 * storage, builds one ClockStyle per face folder and fills a three-column grid. Tapping a face
 * passes a connection check, an info check and a confirm dialog, then sends the face file with a
 * JSON Clock description. Progress and result arrive as UpgradeProgressInfo events on the main
 * thread; they drive a single ShowProgress dialog and a final result alert.
 */
package com.prileren.android.tsport3.newface.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.ota.UpgradeProgressInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.newface.entity.ClockStyle;
import com.prileren.android.tsport3.presentation.AcSwitchDial;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.presentation.widget.ShowProgress;
import com.prileren.android.tsport3.s11.Clock;
import com.prileren.android.tsport3.s11.ClockDialInfo;
import com.prileren.android.tsport3.utils.ActivityUtils;
import com.prileren.android.tsport3.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AcClockDial extends AcBase {

    protected IWearable mWearableHelper;
    ShowProgress showProgress;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.img_bg)
    ImageView img_bg;

    @BindView(R.id.img_custom)
    ImageView img_custom;

    List<ClockStyle> clockStyles = new ArrayList<>();

    public static final String DIAL_ASSETS_DIR = "iccs";
    /**
     * Each row is {width, height} of a watch screen, indexed by lcd_res from ClockDialInfo. It
     * sets both the asset folder name and the preview aspect ratio, so rows must keep their order.
     * An lcd_res at or past the table length is rejected in getClockDialInfo.
     */
    public static final int[][] screenSize = {{128,128},{240,240},{240,320},{320,320},{320,385},{360,360},{390,390},{454,454}, {240,280} , {240,295}};


    /**
     * Null until the info request succeeds, and reset to null on error. A face tap while it is
     * null re-requests the info instead of pushing.
     */
    ClockDialInfo clockDialInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_clockdial);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.device_select_watch_face);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

        getClockDialInfo();
        EventBus.getDefault().register(this);

    }


    void getClockDialInfo(){
        mWearableHelper.getClockDialInfo(new UseCase.UseCaseCallback<ClockDialInfo>(){

            @Override
            public void onSuccess(ClockDialInfo cInfo) {
                clockDialInfo = cInfo;
                // Guards the screenSize lookups below. With ten rows, an lcd_res of 10 or more
                // would index past the table, so a toast is shown and no faces are listed.
                if(screenSize.length <= cInfo.lcd_res){
                    Show.toast(AcClockDial.this,R.string.not_support_function);
                    return;
                }
                ViewGroup.LayoutParams lp = img_custom.getLayoutParams();
                // Keeps the screen's aspect ratio at the current width, computed in double before
                // the cast. For example, width 300 with lcd_res 2 (240x320) gives 300*320/240 =
                // 400. Both images share these params.
                lp.height = (int) (1.0 * lp.width * screenSize[cInfo.lcd_res][1] / screenSize[cInfo.lcd_res][0]);
                img_custom.setLayoutParams(lp);
                img_bg.setLayoutParams(lp);
                copyDialfromAssets(cInfo.lcd_type,cInfo.lcd_res,cInfo.size_limits);
            }

            @Override
            public void onError() {
                clockDialInfo = null;
            }
        });
    }

    /**
     * Lists the dials stored for this screen type and size limit and shows them in the grid.
     */
    void copyDialfromAssets(int lcd_type,int lcd_res,int size_limits){
        new Thread(){
            @Override
            public void run() {
                // Folder name is width x height, plus "_r" when lcd_type is 1 and "_c" otherwise;
                // lcd_res 1 with lcd_type 1 gives "240x240_r".
                String dirName = new StringBuilder().append(screenSize[lcd_res][0]).append("x").append(screenSize[lcd_res][1]).append(lcd_type == 1 ? "_r" : "_c").toString();
                // The built-in faces ship in the assets and are listed from storage.
                FileUtils.copyAssetsDirToSDCard(AcClockDial.this, DIAL_ASSETS_DIR + File.separator + dirName, LovewinApplication.EXTERNAL_STORAGE_PATH + DIAL_ASSETS_DIR);
                // The same list object is later handed to the adapter, so each call empties and
                // refills it rather than building a new one.
                clockStyles.clear();
                File dirRoot = new File(LovewinApplication.EXTERNAL_STORAGE_PATH +  DIAL_ASSETS_DIR +  File.separator + dirName );
                if(dirRoot.exists()){
                    File[] dirs = dirRoot.listFiles();
                    if(dirs != null){
                        List<File> fileLists = Arrays.asList(dirs);// 生成文件列表
                        // sort files by name
                        Collections.sort(fileLists, new Comparator<File>() {
                            @Override
                            public int compare(File file, File file1) {
                                return file.getName().compareTo(file1.getName());
                            }
                        });
                        dirs = fileLists.toArray(new File[fileLists.size()]);
                        if (dirs != null) {
                            for (int i = 0; i < dirs.length; i++) {
                                ClockStyle fileName = new ClockStyle();
                                fileName.setLocal(true);
                                fileName.setId(dirs[i].getName());
                                fileName.setLocalPath(dirs[i].getPath()+ File.separator + "clockface.icc");
                                fileName.setPreviewPath(dirs[i].getPath()+File.separator+ "preview.png");
                                File previewFile = new File(fileName.getLocalPath());
                                // A face is listed only when the clockface.icc at getLocalPath
                                // exists and is no larger than size_limits bytes. For example, a
                                // limit of 200000 skips a 250000-byte face.
                                if(previewFile.exists() && previewFile.length() <=size_limits) {
                                    File file =new File(fileName.getPreviewPath());
                                    // Switches to preview.gif without checking that the gif
                                    // exists.
                                    if (!file.exists()) //preview.png 预览文件不存在时，使用preview.gif
                                        fileName.setPreviewPath(dirs[i].getPath() + File.separator + "preview.gif");
                                    clockStyles.add(fileName);
                                }
                            }
                        }
                    }
                }
                // The layout manager and adapter are set on the UI thread, because RecyclerView
                // must be touched there. A new adapter replaces any earlier one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setLayoutManager(new GridLayoutManager(AcClockDial.this,3));
                        ChooseAdapter adapter = new ChooseAdapter(clockStyles);
                        recyclerView.setAdapter(adapter);
                    }
                });

            }
        }.start();



    }

    /**
     * Types 0 and 1 are treated as progress updates; any other type ends the transfer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeProgressInfo upgradeProgressInfo) {
        if (upgradeProgressInfo != null) {
            if (upgradeProgressInfo.type == 0 || upgradeProgressInfo.type == 1) {
                // progress; a push the custom face screen started opens the dialog here too
                if (showProgress == null) {
                    showProgress = new ShowProgress(AcClockDial.this);
                    showProgress.show();
                }
                showProgress.setProgress(upgradeProgressInfo.progress + "%");
            } else {
                // finish
                if (null != showProgress) {
                    showProgress.cancel();
                    showProgress = null;

                    // Show results
                    new AlertDialog.Builder(AcClockDial.this,R.style.AlertDialog)
                            .setTitle(R.string.tips)
                            .setMessage(getString(upgradeProgressInfo.isSuccess ? R.string.dial_push_success : upgradeProgressInfo.state != 0 ? R.string.dial_push_failed_1 : R.string.dial_push_failed))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        }
    }


    @OnClick(R.id.img_custom)
    public void img_custom(){
        this.startActivity(new Intent(this, AcSwitchDial.class));
    }



    /**
     * 只有预览的adapter
     */
    public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.MyViewHolder> {


        /**
         * Holds the activity's clockStyles list itself, so clear() empties that list too and then
         * drops the reference.
         */
        private List<ClockStyle> mItemList;

        /**
         * 构造方法传入数据源
         */
        ChooseAdapter(List<ClockStyle> itemList) {
            mItemList = itemList;
        }

        public void setData(List<ClockStyle> itemList) {
            mItemList = itemList;
            notifyDataSetChanged();
        }


        /**
         * 创建ViewHolder
         */
        @Override
        public ChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AcClockDial.this).inflate(R.layout.item_choose_dial, parent, false);
            return new ChooseAdapter.MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        /**
         * view里面的元素实例化
         */
        @Override
        public void onBindViewHolder(final ChooseAdapter.MyViewHolder holder, final int position) {
            final ClockStyle clockStyle =mItemList.get(position);

            File file = new File(clockStyle.getPreviewPath());
            // A random UUID signature gives every bind a new Glide cache key, so a preview file
            // changed on disk is reloaded rather than served from cache.
            Glide.with(AcClockDial.this).load(Uri.fromFile(file)).signature(new StringSignature(UUID.randomUUID().toString())).into(holder.img_dial);

            holder.itemView.setOnClickListener(view -> {
                // Reads the static connection state from LwBleManager at tap time, not at bind
                // time.
                if (LwBleManager.mConnectionState != LwBleState.STATE_CONNECTED){
                    Show.toast(AcClockDial.this, R.string.disconnect);
                }else {

                    if(clockDialInfo == null){
                        getClockDialInfo();
                        return;
                    }
                    new AlertDialog.Builder(AcClockDial.this,R.style.AlertDialog)
                            .setTitle(R.string.tips)
                            .setMessage(getString(R.string.dial_push_tips))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Here file is the preview image. The push also needs the
                                    // clockface.icc at getLocalPath, and it returns silently if
                                    // either file is missing.
                                    if(!file.exists()){
                                        Timber.e("File not exist!! " + clockStyle.getPreviewPath());
                                        return;
                                    }
                                    // Any earlier progress dialog is closed first, so showProgress
                                    // holds only the dialog that onEvent will update.
                                    if (null != showProgress) {
                                        showProgress.cancel();
                                        showProgress = null;
                                    }
                                    File fileDial = new File(clockStyle.getLocalPath());
                                    if(!fileDial.exists())
                                        return;
                                    showProgress = new ShowProgress(AcClockDial.this);
                                    showProgress.show();
                                    // Describes the push: type 1 and slot 1 are fixed, number is
                                    // the face's folder name, and size is the .icc length in
                                    // bytes. The Clock is sent as a JSON string together with the
                                    // file path.
                                    Clock clock = new Clock();
                                    clock.type = 1;
                                    clock.slot_index = 1;
                                    clock.number = clockStyle.getId();
                                    clock.size = fileDial.length();
                                    mWearableHelper.sendClockDialInfo(clockStyle.getLocalPath(), JSON.toJSONString(clock));
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                }
            });

        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_dial)
            ImageView img_dial;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * After this, mItemList is null, so the adapter must be given a new list through setData
         * before it is asked for items again.
         */
        public void clear() {
            if (mItemList != null) {
                mItemList.clear();
                mItemList = null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids stay tied to a face only while the list order is
            // unchanged.
            return position;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The toolbar back arrow and the system back key both finish through the ActivityUtils manager
     * instead of the default back handling.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }


}
