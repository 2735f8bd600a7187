/*
 * Uploads picked images to LeanCloud in batches of ten, using the title as the file name, and
 * saves a separate WallPapers record with that title as tag for each image as soon as it finishes.
 * The release button calls saveImg, which checks the input, sets the uploading flag and calls
 * uploadFile. The completion callbacks in uploadFile start each next batch and call saveData per
 * file. The shared fields start_index, uploading and stop let those callbacks control batching,
 * block overlapping releases and halt after the user discards. Progress goes to the log only; no
 * dialog is shown.
 */
package com.dordario.doutu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.dordario.doutu.Tool.MyLog;
import com.dordario.doutu.adapter.ImageGridAdapt;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.List;

public class AddWallPaperActivity extends BaseActivity {
    /**
     * Request code for the multi-image picker whose results onActivityResult appends to imgPaths.
     */
    private int REQUEST_CODE = 17;
    private ImageGridAdapt adapt;
    private EditText tv_title;
    /**
     * Local paths in pick order; uploadFile reads them by index from start_index onward.
     */
    private List<String> imgPaths = new ArrayList<>();
    ImageView iv_cover;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title = findViewById(R.id.rd_edit);
        iv_cover = findViewById(R.id.iv_cover);
        GridView gv = findViewById(R.id.rd_grid);
        adapt = new ImageGridAdapt(this);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // Only a click at position imgPaths.size(), the cell just past the last picked path,
            // opens the picker.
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

        });
        findViewById(R.id.rd_back).setOnClickListener(v -> {
            // Leaves at once only when the title is empty and the grid holds exactly one child
            // view; otherwise it asks first.
            if(tv_title.getText().length()==0&&gv.getChildCount()==1) {
                finish();
            }else{
                MyDialog dialog = new MyDialog(this);
                dialog.setTitleText("退出确认")
                        .setContentText("你要放弃正在编辑的壁纸吗？")
                        .setDetermineText("继续编辑").setCancelText("放弃编辑")
                        .setDetermineOnClickListener(() -> dialog.dismiss())
                        .setBackOnClickListener(() -> {
                            // Callbacks already in flight still save their record, but once they
                            // see stop they start no further batch.
                            stop=true;
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            }
        });
        findViewById(R.id.rd_release).setOnClickListener(v -> {
            // The trimmed title is required because it becomes both the upload file name and the
            // tag of every record.
            if (tv_title.getText().toString().trim().length() == 0) {
                Util.showYellowToast("标题不能为空哟~");
            } else releaseDynamic();
        });

    }

    private void releaseDynamic() {
        saveImg();
    }

    private void saveImg() {
        // Nothing is uploaded, and uploading stays unset, when no image has been picked.
        if (imgPaths.size() == 0) {
            Util.showYellowToast("内容不能为空哟~");
            return;
        }
        // A release still uploading keeps its start_index; another tap starts nothing.
        if (uploading) return;
        uploading = true;
        String tag=tv_title.getText().toString().trim();
        // One flag per picked path; 1 marks a finished upload and 0 a pending one.
        int[] imgFiles = new int[imgPaths.size()];
        start_index=0;
        uploadFile(imgFiles.length, tag,imgFiles);
    }


    int UPLOAD_COUNT_PER_TIME = 10;
    int start_index = 0;

    /**
     * Starts up to ten uploads from start_index. With 25 images, indexes 0–9 go first, then 10–19
     * once ten are done, then 20–24 once twenty are done; uploading is cleared at 25.
     */
    void uploadFile(int total_size, String tag,int[] imgFiles) {
        Log.e("guo2","===uploadFile");
        try {
            for (int current_index = start_index; current_index < total_size && current_index < start_index + UPLOAD_COUNT_PER_TIME; current_index++) {
                // Each file is named with the tag text, so every upload of one release gets the
                // same name.
                LCFile file = LCFile.withAbsoluteLocalPath(tag, imgPaths.get(current_index));
                MyLog.log("current_index:" + current_index);
                int index=current_index;
                file.saveInBackground().subscribe(new LCObserver<LCFile>() {
                    @Override
                    public void onNext(LCFile lcFile) {
                        // All callbacks lock the same array, so marking a slot and counting happen
                        // in one step; counts rise by one and each batch threshold is seen exactly
                        // once.
                        synchronized (imgFiles){
                            imgFiles[index]=1;
                            Log.e("guojs","上传进度:"+getSize(imgFiles)+"/"+total_size);
                            runOnUiThread(() -> {});
                            // The record for this image is saved right after its upload, before
                            // the stop check, so every finished upload gets a record even after a
                            // discard.
                            saveData(lcFile,tag);
                            int size=getSize(imgFiles);
                            // After a discard, no new batch starts and uploading is never cleared.
                            if(stop==true) return;
                            // Clearing uploading only when every image is done lets a later
                            // release start.
                            if (size == total_size) {
                                uploading = false;
                                Log.e("guojs","上传完成");
                                runOnUiThread(() ->{} );
                            } else if (size%UPLOAD_COUNT_PER_TIME==0&&size< total_size) {
                                start_index += UPLOAD_COUNT_PER_TIME;
                                uploadFile(total_size, tag,imgFiles);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag allows another release, which starts again from the
                        // first path with a fresh flag array and re-uploads images already saved.
                        uploading = false;
                        Util.showRedToast("文件上传失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploading = false;
            Util.showRedToast("文件读取出错");
        }
    }
    /**
     * Set by the discard button; read by upload callbacks to stop starting batches.
     */
    boolean stop=false;
    /**
     * True from the start of a release until all uploads finish or one fails; saveImg returns
     * early while it is set.
     */
    boolean uploading=false;
     /**
      * Counts slots marked 1, which is the number of finished uploads.
      */
     int getSize(int[] files) {
        int size=0;
        for (int i=0;i<files.length;i++){
            if(files[i]==1) size++;
        }
        return size;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveData(LCFile lcFile,String tag) {
        // One record per image in the WallPapers class, holding the uploaded file under imgFile
        // and the title under tag; success has no further effect.
        LCObject lcObject=new LCObject("WallPapers");
        lcObject.put("imgFile",lcFile);
        lcObject.put("tag",tag);
        lcObject.saveInBackground().subscribe(new LCObserver<LCObject>(){
            @Override
            public void onNext(LCObject lcObject) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("guojs","发布失败"+lcFile.getName());
                Util.showRedToast("发布失败");
            }
        });

    }

    @Override
    protected int getLayout() {
        // Reuses the sticker package layout, so the view ids looked up in onCreate come from it.
        return R.layout.activity_add_package;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                // Picks are appended, so the toast reports the running total of paths across all
                // picks, not just this pick.
                imgPaths.addAll(images);
                Util.showGreenToast("共加载了"+imgPaths.size()+"张壁纸");
            }
            adapt.refresh(imgPaths);
        }
    }
}
