/*
 * Shows one sticker package as an image grid. The package id comes from the intent extra "id" and
 * is looked up in State. The package's LCFile list is passed to ImageAdapt in a three-column grid,
 * the package name becomes the title, and a banner ad is loaded into banner_view.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.leancloud.LCFile;

import com.dordario.doutu.adapter.ImageAdapt;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.StickPackageData;

import java.util.ArrayList;
import java.util.List;

public class StickPacketActivity extends BaseActivity {

    private StickPackageData packageData;
    /**
     * This empty list is replaced in onCreate by the package's own image list.
     */
    private List<LCFile> imageInfos=new ArrayList<>();
    ImageAdapt adapter;
    @BindView(R.id.recycler_view) public RecyclerView recycler_view;
    @BindView(R.id.rd_title) TextView title;
    @BindView(R.id.rd_back) ImageView back;
    String objId;
    @BindView(R.id.banner_view) RelativeLayout banner_view;
    Activity context;
    @Override
    protected int  getLayout(){
        return R.layout.activity_stick_packet;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        objId=getIntent().getStringExtra("id");

        packageData=State.getInstance().getPackageData(objId);
        imageInfos=packageData.getImagesInfo();
        // A span count of 3 puts three images in each row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recycler_view.setLayoutManager(layoutManager);
        // initData needs packageData, so it runs only after the lookup above.
        initData();
        adapter = new ImageAdapt(context,imageInfos);
        recycler_view.setAdapter(adapter);


        // The banner ad is placed into the RelativeLayout bound as banner_view.
        MyApplication.get().loadBannerAd(this,banner_view);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }







    /**
     * Wires the back button to finish() and shows the package name as the screen title.
     */
    private void initData() {
        back.setOnClickListener((view)->{
            finish();
        });


       title.setText(packageData.getPackageName());



    }
    @Override
    public void onResume() {


        super.onResume();

    }





}
