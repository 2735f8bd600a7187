/*
 * Lists the voices of one PackageData as rows that can be played, sent on to QQ or WeChat, and
 * added to a favourite folder. The voice list is built once in the constructor, and rows are bound
 * from it by position. One MediaPlayer and the last played row are shared by all rows, so starting
 * a voice in one row releases the player of the one before and resets that row's controls. The
 * collect button opens a bottom sheet of folders kept in the State singleton and saved through
 * PofManager, with a second dialog to create a folder, and the owner should call onDestroy to
 * release the player.
 */
package com.dordario.doutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.LCObject;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.doutu.R;
import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.Tool.TimeUtil;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.VoiceInfo;
import com.dordario.doutu.pof.PofInfo;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.pof.PofManager;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.BGAProgressBar;
import com.perfectgames.ui.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.ItemViewHolder> {
    /**
     * Each entry wraps one LCObject of the package, in the package's order; the row position
     * indexes this list.
     */
    private List<VoiceInfo> voiceInfos = new ArrayList<>();
    private Context context;
    private OnItemClickListen mOnItemClickLinster;
    private PackageData packageData;
    /**
     * Row whose player is current, so the next playVoice can reset its send panel, bar and play
     * icon; null until the first play.
     */
    private ItemViewHolder lastHolder;
    /**
     * Folder position picked in the collect dialog; -1 means none. It is not reset when a new
     * dialog opens, so an earlier pick still applies to the next confirm.
     */
    private int index = -1;
    private boolean isCollect;//是否为收藏
    private boolean allChoose;//是否全部选中

    public VoiceListAdapter(Context context, PackageData packageData, boolean isCollect) {
        this.context = context;
        this.packageData = packageData;
        // Each element of the package's voice list is cast to LCObject, so any other element type
        // throws ClassCastException here.
        for (int i = 0; i < packageData.getVoiceInfo().size(); i++) {
            voiceInfos.add(new VoiceInfo((LCObject) packageData.getVoiceInfo().get(i)));
        }
        this.isCollect = isCollect;
    }

    //设置全选状态
    public void setAllChoose(boolean allChoose) {
        // Only stores the flag; rows show it when they are next bound, for example after
        // notifyDataSetChanged.
        this.allChoose = allChoose;
    }

    public void setOnItemClickListener(OnItemClickListen onItemClickLinster) {
        mOnItemClickLinster = onItemClickLinster;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        System.out.println("刷新" + allChoose);
        // In favourites mode the serial number, collect and download buttons are hidden and the
        // select mark shown; otherwise only download and the select mark are hidden.
        if (isCollect) {
            holder.mSnView.setVisibility(View.GONE);
            holder.mCollect.setVisibility(View.GONE);
            holder.mdownload.setVisibility(View.GONE);
            holder.choose.setVisibility(View.VISIBLE);
        } else {
            holder.mdownload.setVisibility(View.GONE);
            holder.choose.setVisibility(View.GONE);
        }

        // The select mark follows the adapter-wide flag alone: every row is either ticked and
        // tinted with the main colour or an empty circle.
        if (allChoose) {
            holder.choose.setImageResource(R.drawable.icon_signed);
            holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
        } else {
            holder.choose.setImageResource(R.drawable.circle);
            holder.choose.clearColorFilter();
        }
        // If QQ is installed, audio focus is requested first, so the focus listener can start this
        // row's voice on a transient loss, then QQ is launched by its package name.
        holder.qq.setOnClickListener(v -> {
            if (MyUtil.checkApk("com.tencent.mobileqq")) {
                getVoiceFocus(holder, position);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            } else {
                Util.showRedToast("未安装QQ");
            }
        });
        holder.wechat.setOnClickListener(v -> {
            if (MyUtil.checkApk("com.tencent.mm")) {
                getVoiceFocus(holder, position);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                context.startActivity(intent);
            } else {
                Util.showRedToast("未安装微信");
            }
        });
        // Serial numbers start at 1: position 0 shows 1.
        holder.mSnView.setText(String.valueOf((position + 1)));
        holder.mTitleView.setText(voiceInfos.get(position).getVoiceName());
        holder.mTimeView.setText(TimeUtil.millisToRecordingTime(voiceInfos.get(position).getVoiceTime()));
        holder.mPlayView.setOnClickListener(v -> {
            playVoice(holder, position);
        });
        holder.mCollect.setOnClickListener(v -> {
            dialogShow(position);
        });
        holder.mdownload.setOnClickListener(v -> {
        });
        // The row click is passed on without a null check, so setOnItemClickListener must be
        // called before any row is clicked.
        holder.itemView.setOnClickListener(v -> {
            mOnItemClickLinster.onItemClick(holder, position);
        });
    }

    /**
     * Set when the focus listener has started playback, so one getVoiceFocus call plays the voice
     * at most once.
     */
    boolean hasPlay = false;

    /**
     * Takes music-stream focus with AUDIOFOCUS_GAIN; when the listener is first told of
     * AUDIOFOCUS_LOSS_TRANSIENT it plays this row's voice. hasPlay is reset on each call, so a new
     * request can play again.
     */
    private void getVoiceFocus(ItemViewHolder holder, int position) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        hasPlay = false;
        am.requestAudioFocus(focusChange -> {
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange && !hasPlay) {
                hasPlay = true;
                playVoice(holder, position);
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Single player for the whole adapter: created in playVoice and released either there, before
     * the next voice, or in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Shows the send panel and buffering bar and hides the play button until the player is
     * prepared. The previous row's send panel is hidden, and its player is released, stopped
     * first if still playing.
     */
    public void playVoice(ItemViewHolder holder, int position) {
        holder.mSend.setVisibility(View.VISIBLE);
        holder.bar.setVisibility(View.VISIBLE);
        holder.mPlayView.setVisibility(View.GONE);
        if (lastHolder != null && lastHolder != holder) {
            lastHolder.mSend.setVisibility(View.GONE);
            // a row still preparing gets its play button back, as its player is released below
            lastHolder.bar.setVisibility(View.GONE);
            lastHolder.mPlayView.setVisibility(View.VISIBLE);
        }
        // The old player is released before a new one is made, so at most one voice plays; the
        // previous row's icon returns to play.
        if (mediaPlayer != null) {
            if (lastHolder != null) {
                lastHolder.mPlayView.setImageResource(R.drawable.rings_btn_play);
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        holder.mPlayView.setImageResource(R.drawable.rings_btn_pause);
        // This row becomes the one the next call will reset, even if setting its data source fails
        // below.
        lastHolder = holder;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceInfos.get(position).getVoiceUrl());
            // The buffering percent, 0 to 100, drives this row's progress bar while the stream
            // loads.
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> holder.bar.setProgress(percent));
            // prepareAsync returns at once; playback starts only in the prepared listener set
            // below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            holder.bar.setVisibility(View.GONE);
            holder.mPlayView.setVisibility(View.VISIBLE);
            holder.mPlayView.setImageResource(R.drawable.rings_btn_play);
        }
        //准备就绪监听
        mediaPlayer.setOnPreparedListener(mp -> {
            // Once ready, the bar gives way to the button, which still shows the pause icon set
            // above, and playback begins.
            holder.bar.setVisibility(View.GONE);
            holder.mPlayView.setVisibility(View.VISIBLE);
            mp.start();
            //播放监听
            mp.setOnCompletionListener(mp1 -> holder.mPlayView.setImageResource(R.drawable.rings_btn_play));
        });
    }

    /**
     * Releases the shared player, if any, without resetting any row's controls; lastHolder stays
     * set.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens a bottom sheet listing the folders through DialogAdapt; tapping a folder marks it and
     * stores its index, and the confirm button adds the voice at position to that folder.
     */
    private void dialogShow(int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.collect_dialog, null);
        RecyclerView recyclerView = root.findViewById(R.id.log_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        DialogAdapt adapt = new DialogAdapt(context);
        recyclerView.setAdapter(adapt);
        adapt.setOnItemClickListener((holder, index) -> {
            adapt.choose(holder);
            this.index = index;
        });
        //确认按钮
        Button button = root.findViewById(R.id.log_btn);
        button.setOnClickListener(v -> {
            List<PofItemInfo> infoList = State.getInstance().getPackageInfoList();
            // No pick, or an index past the current folder list, just closes the sheet.
            if (index < 0 || infoList.size() <= index) {
                dialog.dismiss();
                return;
            }
            boolean duplicate = false;//判断是否有重复的
            String title = infoList.get(index).name;
            List<LCObject> voiceList = infoList.get(index).packageInfoList;
            if (voiceList == null) {
                voiceList = new ArrayList<>();
                if (voiceList.size() > 200) {
                    Util.showYellowToast("收藏夹不能超过200条语音");
                    return;
                }
                for (int i = 0; i < voiceList.size(); i++) {
                    if (voiceList.get(i).getObjectId().equals(voiceInfos.get(position).getObjectId())) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    Util.showRedToast("该语音已存在");
                    dialog.dismiss();
                    return;
                }
                // Both branches pass updatePackageFile a list holding only the voice being added,
                // together with the folder name.
                voiceList.add(voiceInfos.get(position).getVoiceInfo());
                PofManager.getInstance().updatePackageFile(title, voiceList);
                // the folder has no list yet, so give it one holding the new voice
                State.getInstance().getPackageInfoList().get(index).packageInfoList = new ArrayList<>(voiceList);
                adapt.notifyDataSetChanged();
                dialog.dismiss();
                Util.showGreenToast("收藏成功");
                return;
            }
            List<LCObject> newVoiceList = new ArrayList<>();
            newVoiceList.add(voiceInfos.get(position).getVoiceInfo());
            // Refuses only when the addition would pass 200: 199 saved voices become 200 and are
            // accepted, while 200 would become 201 and are refused. The sheet stays open after
            // this refusal.
            if (voiceList.size() + 1 > 200) {
                Util.showYellowToast("收藏夹不能超过200条语音");
                return;
            }
            // A voice counts as a duplicate when its objectId matches one already in the folder; a
            // duplicate closes the sheet without saving.
            for (int i = 0; i < voiceList.size(); i++) {
                if (voiceList.get(i).getObjectId().equals(voiceInfos.get(position).getObjectId())) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) {
                Util.showRedToast("该语音已存在");
                dialog.dismiss();
                return;
            }
            PofManager.getInstance().updatePackageFile(title, newVoiceList);
            // The in-memory folder in State gets the same voice after the file update, and the
            // folder list is redrawn.
            State.getInstance().getPackageInfoList().get(index).packageInfoList.addAll(newVoiceList);
            adapt.notifyDataSetChanged();
            dialog.dismiss();
            Util.showGreenToast("收藏成功");
        });
        //新建按钮
        LinearLayout addButton = root.findViewById(R.id.log_add);
        // The create button passes this sheet's adapter along, so a new folder shows up in the
        // list right away.
        addButton.setOnClickListener(v -> {
            showAddFavDialog(context, adapt);
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Checks the trimmed name and, if it passes, creates a folder with an empty voice list, saves
     * it through PofManager and appends it to the State list before refreshing the given adapter.
     * Lengths are counted in Java chars, so a name of exactly 12 is accepted and 13 is refused.
     */
    private void showAddFavDialog(Context context, RecyclerView.Adapter adapt) {
        MyDialog myDialog = new MyDialog(context);
        myDialog.setTitleText("新建收藏夹");
        myDialog.setContentText(null);
        myDialog.setHint("请输入名称(12字内)");
        myDialog.setBackOnClickListener(() -> myDialog.dismiss());
        myDialog.setDetermineOnClickListener(() -> {
            if (myDialog.getEdit().trim().length() == 0) {
                Util.showYellowToast("名称不能为空");
            } else if (myDialog.getEdit().trim().length() > 12) {
                Util.showYellowToast("名称不能超过12个字");
            } else {
                List<PofItemInfo> list = State.getInstance().getPackageInfoList();
                if (list != null) {
                    // Names are compared exactly after trimming; a match stops here and leaves the
                    // dialog open.
                    int size = list.size();
                    for (int k = 0; k < size; k++) {
                        if (list.get(k).name.equals(myDialog.getEdit().trim())) {//收藏夹名称已存在
                            Util.showRedToast("收藏夹名称已存在");
                            return;
                        }
                    }
                    // At most 10 folders: with 9 present a tenth is created, with 10 the request
                    // is refused.
                    if (size > 9) {
                        Util.showRedToast("收藏夹数量超过10个限制");
                    } else {
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                        loadingDialog.setText("正在创建");
                        ArrayList<LCObject> voices = new ArrayList<>();
                        String name = myDialog.getEdit().trim();
                        PofInfo folder = new PofInfo(name, voices, 1);
                        PofManager.getInstance().savePackageFile(folder);
                        PofItemInfo folderItem = PofItemInfo.getPofItemInfo(folder);
                        // The State list gets the item form of the folder, which is what the
                        // collect dialog reads.
                        State.getInstance().getPackageInfoList().add(folderItem);
                        loadingDialog.dismiss();
                        Util.showGreenToast("收藏夹创建成功");
                        myDialog.dismiss();
                        adapt.notifyDataSetChanged();
                    }
                } else {
                    // When State returned no list, the same creation steps run without the
                    // duplicate-name and count checks.
                    LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    loadingDialog.setText("正在创建");
                    ArrayList<LCObject> voices = new ArrayList<>();
                    String name = myDialog.getEdit().trim();
                    PofInfo folder = new PofInfo(name, voices, 1);
                    PofManager.getInstance().savePackageFile(folder);
                    PofItemInfo folderItem = PofItemInfo.getPofItemInfo(folder);
                    State.getInstance().getPackageInfoList().add(folderItem);
                    loadingDialog.dismiss();
                    Util.showGreenToast("收藏夹创建成功");
                    myDialog.dismiss();
                    adapt.notifyDataSetChanged();
                }
            }
        });
        myDialog.show();
    }

    @Override
    public int getItemCount() {
        return voiceInfos.size();
    }

    /**
     * Receives the bound holder and its adapter position when a row is clicked.
     */
    public interface OnItemClickListen {
        void onItemClick(ItemViewHolder holder, int position);
    }

    /**
     * Views are looked up by id once per holder; the outer adapter reads and writes them directly,
     * private ones included.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mSnView;
        TextView mTitleView;
        TextView mTimeView;
        //播放按钮
        ImageView mPlayView;
        //收藏按钮
        ImageView mCollect;
        //下载按钮
        ImageView mdownload;
        //发送视图
        LinearLayout mSend;
        //选中状态按钮
        public ImageView choose;
        //QQ按钮
        private ImageView qq;
        //微信按钮
        private ImageView wechat;
        //加载进度条
        BGAProgressBar bar;


        public ItemViewHolder(View itemView) {
            super(itemView);
            mSnView = itemView.findViewById(R.id.tv_sn);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mTimeView = itemView.findViewById(R.id.tv_time_count);
            mPlayView = itemView.findViewById(R.id.iv_play);
            mCollect = itemView.findViewById(R.id.iv_collect);
            mdownload = itemView.findViewById(R.id.iv_download);
            mSend = itemView.findViewById(R.id.send);
            choose = itemView.findViewById(R.id.tv_choose);
            qq = itemView.findViewById(R.id.send_qq);
            wechat = itemView.findViewById(R.id.send_wechat);
            bar = itemView.findViewById(R.id.bar);
        }
    }
}
