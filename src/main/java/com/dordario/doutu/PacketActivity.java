/*
 * Shows one voice package: its blurred cover, round thumbnail, title and introduction, with its
 * voices listed vertically in a VoiceListAdapter. The package is not passed in the intent. Only
 * its id arrives, as the "id" extra, and the data itself is read from State's package cache. The
 * @BindView fields are filled by PacketActivity_ViewBinding and must be in place before onCreate
 * uses them. Tapping a list item plays that voice. The collect button writes the package back into
 * State under its id before opening MultiCollectActivity, so that screen can do the same id
 * lookup.
 */
package com.dordario.doutu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.adapter.VoiceListAdapter;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.UserData;
import com.perfectgames.ui.LoadingDialog;

public class PacketActivity extends BaseActivity {

    /**
     * Each annotated field is assigned by PacketActivity_ViewBinding from the view with the
     * matching id, and set back to null by its unbind.
     */
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.introduce)
    TextView introduce;
    @BindView(R.id.praise)
    LinearLayout praise;
    @BindView(R.id.praiseImg)
    ImageView praiseImg;
    @BindView(R.id.praiseTimes)
    TextView praiseTimes;
    @BindView(R.id.collects)
    LinearLayout collects;
    @BindView(R.id.packet_back)
    ImageButton back;
    @BindView(R.id.intro)
    LinearLayout introLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;
    @BindView(R.id.packet_banner_view)
    RelativeLayout packet_banner_view;

    /**
     * Taken from State's cache by objId in onCreate; onCreate uses it directly, with no null
     * check.
     */
    private PackageData packageData;

    private UserData userData;
    String objId;
    VoiceListAdapter adapter;
    Context context;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = new LoadingDialog(this);
        // The "id" extra is the key for both the State package cache and State.isMarked in
        // onResume.
        objId = getIntent().getStringExtra("id");
        packageData = State.getInstance().getVoicePackageData(objId);
        // Wraps the package owner's user object, not the signed-in user.
        userData = new UserData(packageData.getUser());

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(llm);
        // initData fills only the header views and listeners, so it can run before the adapter
        // exists.
        initData();
        adapter = new VoiceListAdapter(this, packageData, false);
        recycler_view.setAdapter(adapter);

        // Playback is left to the adapter, using the tapped holder and its position.
        adapter.setOnItemClickListener((voiceViewHolder, position) -> adapter.playVoice(voiceViewHolder, position));

        findViewById(R.id.btn_help).setOnClickListener(v -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "使用教程");
            intent.putExtra("url", "https://doutu-help.example/voice/help/v2/index.html");
            context.startActivity(intent);
        });

        findViewById(R.id.btn_complaint).setOnClickListener(v -> {
            Intent intent = new Intent(context, ComplaintActivity.class);
            intent.putExtra("title", "package");
            // Sends the whole package as an extra, which requires PackageData to be Parcelable or
            // Serializable.
            intent.putExtra("package", packageData);
            context.startActivity(intent);
        });
        // Loads a banner into packet_banner_view and passes 5 to showAppComment. An interstitial
        // is shown only when isHitRate(3) returns true.
        MyApplication.get().loadBannerAd(this, packet_banner_view);
        MyApplication.mSdk.showAppComment(this, 5);
        if (MyApplication.mSdk.isHitRate(3)){
            MyApplication.get().showSaveInterAd(this);
        }
    }

    @Override
    public void onDestroy() {
        // Banner views are removed before the activity is torn down; the adapter's own cleanup
        // runs after super.onDestroy.
        packet_banner_view.removeAllViews();
        super.onDestroy();
        adapter.onDestroy();
    }


    private void initData() {
        back.setOnClickListener(view -> {
            finish();
        });

        // The cover is the blurred full package image; the head is the round thumbnail.
        GetURLImg.setBlurBitmap(this, packageData.getPackageImgUrl(), cover, false);
        GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), head);

        title.setText(packageData.getPackageName());
        introduce.setText(packageData.getPackageIntroduce());

        collects.setOnClickListener(view -> {
            Intent intent = new Intent(this, MultiCollectActivity.class);
            intent.putExtra("id", packageData.getObjectId());
            // Puts this package back into State under its objectId, matching the "id" extra, so
            // MultiCollectActivity can look it up the same way onCreate does here.
            State.getInstance().setVoicePackageData(packageData.getObjectId(),packageData);
            startActivity(intent);
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_packet;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the praise icon color follows State.isMarked(objId) after
        // returning from other screens.
        praiseImg.setColorFilter(getResources().getColor(State.getInstance().isMarked(objId) ? R.color.main_color : R.color.white));
    }
}
