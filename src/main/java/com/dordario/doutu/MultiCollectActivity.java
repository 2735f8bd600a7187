/*
 * Shows one package's voices in a list where each can be played, and adds them to a favourites
 * folder in one go. The collect button opens the folder sheet only once select-all is on. In the
 * sheet, the picked row's position is kept in index and looked up in State's folder list.
 * Confirming adds the voices that folder lacks, both to its stored file through PofManager and to
 * the in-memory list. A folder may hold at most 200 voices.
 */
package com.dordario.doutu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.LCObject;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.adapter.DialogAdapt;
import com.dordario.doutu.adapter.VoiceListAdapter;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.pof.PofManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the voices of one package into a favourites folder at once. The package comes from
 * State under the "id" extra.
 */
public class MultiCollectActivity extends BaseActivity {

    private PackageData packageData;
    private VoiceListAdapter adapter;
    /**
     * Toggled by the select-all text, and the only thing the collect button checks before opening
     * the sheet.
     */
    private boolean allChoose;
    // folder row picked in the sheet, -1 until one is picked
    private int index = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_multi_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra holds the package id, which State resolves to its package data.
        packageData = State.getInstance().getVoicePackageData(getIntent().getStringExtra("id"));
        findViewById(R.id.multi_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.multi_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceListAdapter(this, packageData, true);
        adapter.setOnItemClickListener((holder, position) -> adapter.playVoice(holder, position));
        recyclerView.setAdapter(adapter);

        TextView all = findViewById(R.id.multi_all);
        all.setOnClickListener(v -> {
            // Each tap flips the flag, passes it to the adapter and redraws every row so the ticks
            // follow.
            allChoose = !allChoose;
            adapter.setAllChoose(allChoose);
            adapter.notifyDataSetChanged();
            all.setText(allChoose ? "取消全选" : "全选");
        });
        findViewById(R.id.multi_collect).setOnClickListener(v -> {
            if (allChoose) {
                dialogShow();
            } else {
                Util.showYellowToast("请先选择语音");
            }
        });
    }

    /**
     * The folder sheet of VoiceListAdapter, adding every voice of the package that the chosen
     * folder doesn't hold yet.
     */
    private void dialogShow() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View root = LayoutInflater.from(this).inflate(R.layout.collect_dialog, null);
        RecyclerView recyclerView = root.findViewById(R.id.log_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DialogAdapt adapt = new DialogAdapt(this);
        recyclerView.setAdapter(adapt);
        // Reset each time the sheet opens, so a folder picked in an earlier sheet is not reused.
        index = -1;
        adapt.setOnItemClickListener((holder, i) -> {
            adapt.choose(holder);
            index = i;
        });
        root.findViewById(R.id.log_btn).setOnClickListener(v -> {
            List<PofItemInfo> infoList = State.getInstance().getPackageInfoList();
            // With no pick (-1), or a row past the end of the folder list, the sheet closes
            // without saving.
            if (index < 0 || infoList.size() <= index) {
                dialog.dismiss();
                return;
            }
            PofItemInfo folder = infoList.get(index);
            // duplicates are matched by objectId
            List<LCObject> newVoiceList = new ArrayList<>();
            // Checks each voice of the package against every voice already in the folder, so n
            // voices against m saved cost n times m comparisons.
            for (LCObject voice : packageData.getVoiceInfo()) {
                boolean duplicate = false;
                for (LCObject saved : folder.packageInfoList) {
                    if (saved.getObjectId().equals(voice.getObjectId())) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    newVoiceList.add(voice);
                }
            }
            // Every voice is already in the folder, so nothing is written.
            if (newVoiceList.isEmpty()) {
                Util.showRedToast("该语音已存在");
                dialog.dismiss();
                return;
            }
            // A folder with 190 voices and 15 new ones would reach 205, so it is refused. The
            // sheet stays open so another folder can be picked.
            if (folder.packageInfoList.size() + newVoiceList.size() > 200) {
                Util.showYellowToast("收藏夹不能超过200条语音");
                return;
            }
            // The file is updated before the in-memory list, and both receive only the new voices.
            PofManager.getInstance().updatePackageFile(folder.name, newVoiceList);
            folder.packageInfoList.addAll(newVoiceList);
            adapt.notifyDataSetChanged();
            dialog.dismiss();
            Util.showGreenToast("收藏成功");
        });
        // The add button hands this sheet's adapter to MyUtil's add-folder dialog.
        root.findViewById(R.id.log_add).setOnClickListener(v -> MyUtil.showAddFavDialog(this, adapt));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
    }
}
