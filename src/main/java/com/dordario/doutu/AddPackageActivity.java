/*
 * Lets the user pick a cover image and a set of content images, uploads them to LeanCloud and then
 * saves one sticker package record that references them. A tap on release runs releaseDynamic,
 * then saveImg, then uploadFile, then saveData. saveImg checks the input and uploads the cover.
 * uploadFile then uploads the images in batches of ten, and saveData writes the record once every
 * image is done. The picked paths, cover path, batch start index and loading dialog are shared
 * fields that this chain reads and advances.
 */
package com.dordario.doutu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.donkingliang.imageselector.utils.UriUtils;
import com.donkingliang.imageselector.utils.VersionUtils;
import com.dordario.doutu.Tool.MyLog;
import com.dordario.doutu.adapter.ImageGridAdapt;
import com.dordario.doutu.data.StickPackageData;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddPackageActivity extends BaseActivity {
    /**
     * Request code for the multi-image picker; onActivityResult appends its results to imgPaths.
     */
    private int REQUEST_CODE = 17;
    /**
     * Request code for the single-image cover picker; its first result replaces cover_path.
     */
    public static int COVER_REQUEST_CODE = 18;
    private ImageGridAdapt adapt;
    private LoadingDialog loadigDialog;
    private EditText tv_title;
    /**
     * Stays null until a cover is picked, and saveImg refuses to upload while it is null.
     */
    private String cover_path;
    /**
     * The position of a path in this list becomes its position in the uploaded image array, so
     * selection order is the order saved in the package.
     */
    private List<String> imgPaths = new ArrayList<>();
    ImageView iv_cover;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadigDialog = new LoadingDialog(this);
        tv_title = findViewById(R.id.rd_edit);
        iv_cover = findViewById(R.id.iv_cover);
        GridView gv = findViewById(R.id.rd_grid);
        adapt = new ImageGridAdapt(this);
        // Only a click at position imgPaths.size(), the cell just past the last picked path, opens
        // the picker; with 3 paths picked, that is position 3.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            if (position == imgPaths.size()) {
                ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(false)
                        .canPreview(true)
                        .canSelectAll(true)
                        .start(this, REQUEST_CODE);
            }
        });
        gv.setAdapter(adapt);
        findViewById(R.id.iv_cover).setOnClickListener(v -> {
            ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(true)
                    .canPreview(true)
                    .start(this, COVER_REQUEST_CODE);
        });
        findViewById(R.id.rd_back).setOnClickListener(v -> {
            // Leaves at once only when the title is empty and the grid holds exactly one child
            // view; anything else goes through the confirmation dialog first.
            if(tv_title.getText().length()==0&&gv.getChildCount()==1) {
                finish();
            }else{
                MyDialog dialog = new MyDialog(this);
                // The determine button only closes the dialog so editing goes on; the back button
                // closes it and finishes the activity, discarding the input.
                dialog.setTitleText("退出确认")
                        .setContentText("你要放弃正在编辑的表情包吗？")
                        .setDetermineText("继续编辑").setCancelText("放弃编辑")
                        .setDetermineOnClickListener(() -> dialog.dismiss())
                        .setBackOnClickListener(() -> {
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            }
        });
        findViewById(R.id.rd_release).setOnClickListener(v -> {
            // Only the trimmed title is checked here; the cover and image checks run later in
            // saveImg, after the loading dialog is already shown.
            if (tv_title.getText().toString().trim().length() == 0) {
                Util.showYellowToast("标题不能为空哟~");
            } else releaseDynamic();
        });

    }

    private void releaseDynamic() {
        // A fresh record is built on each release and filled in step by step along the upload
        // chain: name, then cover, then images.
        StickPackageData packageData = new StickPackageData(StickPackageData.TYPE_STICKER).setDel(false);
        loadigDialog.show();
        loadigDialog.setText("开始上传封面...");
        saveImg(packageData);
    }

    private void saveImg(StickPackageData packageData) {
        // Each early return dismisses the dialog opened by releaseDynamic, so a failed check does
        // not leave the screen blocked.
        if (cover_path == null) {
            Util.showYellowToast("封面不能为空哟~");
            if(loadigDialog.isShowing()) loadigDialog.dismiss();
            return;
        }
        if (imgPaths.size() == 0) {
            Util.showYellowToast("内容不能为空哟~");
            if(loadigDialog.isShowing()) loadigDialog.dismiss();
            return;
        }
        packageData.setPackageName(tv_title.getText().toString().trim());
        try {
            // The image uploads start only from this upload's onNext, so if the cover fails, no
            // image is uploaded.
            LCFile file = LCFile.withAbsoluteLocalPath("sticker_img", cover_path);
            file.saveInBackground().subscribe(new LCObserver<LCFile>() {
                @Override
                public void onNext(LCFile lcFile) {
                    packageData.setPackageImg(lcFile);
                    // One slot per picked path; a slot is filled by its index when that upload
                    // finishes, and null marks an upload that is still pending.
                    LCFile[] files = new LCFile[imgPaths.size()];
                    // Reset so that each release starts its batches at the first image.
                    start_index = 0;
                    uploadFile(imgPaths.size(), packageData,files);
                }

                @Override
                public void onError(Throwable e) {
                    Util.showRedToast("封面文件上传失败");
                    if(loadigDialog.isShowing()) loadigDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // An exception while preparing the cover upload ends the release here and closes the
            // dialog.
            e.printStackTrace();
            Util.showRedToast("文件读取出错");
            if(loadigDialog.isShowing()) loadigDialog.dismiss();
        }
    }


    /**
     * Batch size: at most this many uploads are started together, and the next batch starts only
     * when the finished count reaches a multiple of it.
     */
    int UPLOAD_COUNT_PER_TIME = 10;
    /**
     * First index of the current batch; the completion callback advances it before it calls
     * uploadFile again.
     */
    int start_index = 0;

    /**
     * Starts uploads for indexes start_index up to start_index+9, capped at total_size. With 23
     * images, indexes 0–9 go first; at 10 done, start_index becomes 10 and 10–19 go; at 20 done,
     * 20–22 go; at 23 done, saveData runs.
     */
    void uploadFile(int total_size, StickPackageData packageData,LCFile[] imgFiles) {
        try {
            for (int current_index = start_index; current_index < total_size && current_index < start_index + UPLOAD_COUNT_PER_TIME; current_index++) {
                LCFile file = LCFile.withAbsoluteLocalPath("sticker_img", imgPaths.get(current_index));
                MyLog.log("current_index:" + current_index);
                // Effectively final copy of the loop index, so the callback stores its result in
                // the right slot.
                int index=current_index;
                file.saveInBackground().subscribe(new LCObserver<LCFile>() {
                    @Override
                    public void onNext(LCFile lcFile) {
                        // Every callback of a batch locks the same array, so storing a result and
                        // counting is one step; counts therefore rise by one each time, and
                        // exactly one callback sees each threshold.
                        synchronized (imgFiles){
                            imgFiles[index]=lcFile;
                            // Dialog updates are posted with runOnUiThread rather than made
                            // directly from the upload callback.
                            runOnUiThread(() -> loadigDialog.setText("上传进度:"+getSize(imgFiles)+"/"+total_size));
                            int size=getSize(imgFiles);
                            if (size == total_size) {
                                runOnUiThread(() ->loadigDialog.setText( "正在保存数据"));
                                // Arrays.asList keeps slot order, which follows imgPaths and not
                                // the order in which uploads finished.
                                saveData(packageData.setImages(Arrays.asList(imgFiles)));//保存数据
                            } else if (size%UPLOAD_COUNT_PER_TIME==0&&size< total_size) {
                                start_index += UPLOAD_COUNT_PER_TIME;
                                uploadFile(total_size, packageData,imgFiles);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload leaves its slot null, so the count can never reach the
                        // next multiple of ten or the total; no further batch starts and saveData
                        // is not called.
                        Util.showRedToast("文件上传失败");
                        if(loadigDialog.isShowing()) loadigDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showRedToast("文件读取出错");
            if(loadigDialog.isShowing()) loadigDialog.dismiss();
        }
    }

     /**
      * Counts the filled slots, which is the number of finished uploads; it scans the whole array
      * on every call.
      */
     int getSize(LCFile[] files) {
        int size=0;
        for (int i=0;i<files.length;i++){
            if(files[i]!=null) size++;
        }
        return size;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity is destroyed, for example
        // mid-upload.
        if(loadigDialog.isShowing()) loadigDialog.dismiss();
    }

    private void saveData(StickPackageData packageData) {
        // On success the activity closes. On failure it stays open, and another release builds a
        // new record and uploads the cover and every image again.
        packageData.save(new LCObserver<LCObject>(){
            @Override
            public void onNext(LCObject lcObject) {
                Util.showGreenToast("发布成功");
                if (loadigDialog.isShowing()) loadigDialog.dismiss();
                finish();

            }

            @Override
            public void onError(Throwable e) {
                Util.showRedToast("发布失败");
                if (loadigDialog.isShowing()) loadigDialog.dismiss();
            }
        });

    }

    @Override
    protected int getLayout() {
        // Layout that BaseActivity inflates for this screen.
        return R.layout.activity_add_package;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended, so repeated picks add up and duplicates are kept; the grid
        // is refreshed even when the result list is null.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                imgPaths.addAll(images);
            }
            adapt.refresh(imgPaths);
        } else if (requestCode == COVER_REQUEST_CODE && data != null) {
            // Only the first returned path is used as the cover.
            List<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                cover_path = images.get(0);
                // When VersionUtils.isAndroidQ() holds, Glide loads the cover through a content
                // URI built from the path; otherwise it loads the raw path.
                if (VersionUtils.isAndroidQ()) {
                    Glide.with(this).load(UriUtils.getImageContentUri(this,cover_path)).into(iv_cover);
                } else {
                    Glide.with(this).load(cover_path).into(iv_cover);
                }

            }
        }
    }
}
