/*
 * Drives the voice-package screen's collect flow under Robolectric. Each test saves a voice
 * package through the SDK, opens PacketActivity on it and taps a row's collect button to get the
 * folder sheet. Small helpers then click the sheet's views and return the latest toast text, which
 * is what the tests compare. Folders are checked in two places: State's package-info list and
 * PofManager's package file list. restart() drops State's singleton and reruns the application's
 * onCreate, so a test can check what was kept.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.pof.PofInfo;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.pof.PofManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.leancloud.LCObject;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFoldersTest {

    /**
     * Runs once before any test here; voicePackage also reads the server's url from
     * TestSupport.server() for each voice's file address.
     */
    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Before
    public void noFolders() {
        // State outlives the test's application; the folders of an earlier test go with it
        State.getInstance().getPackageInfoList().clear();
    }

    @Test
    public void collectsAVoiceIntoANewFolderKeptAcrossARestart() throws Exception {
        // Two voices, so row 1 is the second voice; the objectId and name checks below show that
        // exactly that voice, not the first, reaches the folder.
        PackageData pkg = voicePackage("哈哈", "哇哦");
        PacketActivity packet = open(pkg);

        Dialog sheet = collectSheet(packet, 1);
        // noFolders left State empty, so the new folder is row 0, and its count text shows no
        // voices before anything is collected.
        assertEquals("收藏夹创建成功", newFolder(sheet, "常用"));
        assertEquals("0条语音", folderRow(sheet, 0, R.id.dialog_item_num));
        // Choosing folder 0 and confirming collects the voice and closes the sheet, as the next
        // assertion checks.
        assertEquals("收藏成功", confirm(sheet, 0));
        assertFalse(sheet.isShowing());

        // After restart, State is filled only by onCreate, so these values come from what was kept
        // and not from the memory of the first run.
        restart();
        List<PofItemInfo> folders = State.getInstance().getPackageInfoList();
        assertEquals(1, folders.size());
        assertEquals("常用", folders.get(0).name);
        LCObject kept = folders.get(0).packageInfoList.get(0);
        // The kept voice matches by objectId and still carries its name field, so more than the
        // bare id was kept.
        assertEquals(pkg.getVoiceInfo().get(1).getObjectId(), kept.getObjectId());
        assertEquals("哇哦", kept.getString("name"));
        // the kept voice is still recognised: collecting it again is refused
        packet = open(pkg);
        assertEquals("该语音已存在", confirm(collectSheet(packet, 1), 0));
        // The refusal leaves the folder at a single voice.
        assertEquals(1, State.getInstance().getPackageInfoList().get(0).packageInfoList.size());
    }

    @Test
    public void multiCollectAddsAllVoicesOfThePackage() {
        PackageData pkg = voicePackage("一", "二", "三");
        PacketActivity packet = open(pkg);
        // The collects button starts MultiCollectActivity; the started intent is reused to build
        // that screen, so it gets the same extras the app sent.
        packet.findViewById(R.id.collects).performClick();
        Intent started = shadowOf(packet).getNextStartedActivity();
        assertEquals(MultiCollectActivity.class.getName(), started.getComponent().getClassName());
        MultiCollectActivity multi = Robolectric.buildActivity(MultiCollectActivity.class, started).setup().get();

        // With nothing selected, collecting only toasts and opens no sheet.
        multi.findViewById(R.id.multi_collect).performClick();
        assertEquals("请先选择语音", ShadowToast.getTextOfLatestToast());
        // multi_all selects every voice, so the next collect opens the folder sheet as the latest
        // dialog.
        multi.findViewById(R.id.multi_all).performClick();
        multi.findViewById(R.id.multi_collect).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("收藏夹创建成功", newFolder(sheet, "批量"));
        // the name is compared trimmed, as it is kept
        assertEquals("收藏夹名称已存在", newFolder(sheet, " 批量 "));
        assertEquals("收藏成功", confirm(sheet, 0));

        // All three voices land in package order: voices index i holds the package's voice i.
        List<LCObject> voices = State.getInstance().getPackageInfoList().get(0).packageInfoList;
        assertEquals(3, voices.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(pkg.getVoiceInfo().get(i).getObjectId(), voices.get(i).getObjectId());
        }
        // PofManager's copy of the folder holds the same three voices, not only State's.
        assertEquals(3, PofManager.getInstance().getPackageFileList().get(0).packageInfoList.size());
    }

    @Test
    public void newFolderRefusesBadNamesAndAnEleventhFolder() {
        Dialog sheet = collectSheet(open(voicePackage("嗯")), 0);
        // A whitespace-only name gets the empty-name toast, so the name is trimmed before it is
        // checked.
        assertEquals("名称不能为空", newFolder(sheet, "  "));
        // Thirteen characters are refused; the names made below are eleven characters plus a
        // digit, twelve in all, and are accepted, so twelve is the most allowed.
        assertEquals("名称不能超过12个字", newFolder(sheet, "一二三四五六七八九十一二三"));
        for (int i = 0; i < 10; i++) {
            assertEquals("收藏夹创建成功", newFolder(sheet, "一二三四五六七八九十一" + i));
        }
        // A leading space plus an existing name counts as a duplicate, and with ten folders
        // already made this toast still wins over the limit toast, so the duplicate check comes
        // first.
        assertEquals("收藏夹名称已存在", newFolder(sheet, " 一二三四五六七八九十一0"));
        // An eleventh distinct name hits the ten-folder limit, and neither list gains a folder.
        assertEquals("收藏夹数量超过10个限制", newFolder(sheet, "第十一个"));
        assertEquals(10, State.getInstance().getPackageInfoList().size());
        assertEquals(10, PofManager.getInstance().getPackageFileList().size());
    }

    @Test
    public void aFolderTakesAtMost200Voices() throws Exception {
        // 199 voices made with id only put the folder one short of the limit.
        List<LCObject> kept = new ArrayList<>();
        for (int i = 0; i < 199; i++) {
            kept.add(LCObject.createWithoutData("Voices", "kept" + i));
        }
        // The folder is written through PofManager, and restart makes onCreate load it into State
        // before the screen opens.
        PofManager.getInstance().savePackageFile(new PofInfo("满", kept, 1));
        restart();
        PacketActivity packet = open(voicePackage("甲", "乙"));

        // The first collect brings the folder to 200; the second would make 201, so it is refused,
        // the sheet stays open and both lists stay at 200.
        assertEquals("收藏成功", confirm(collectSheet(packet, 0), 0));
        Dialog sheet = collectSheet(packet, 1);
        assertEquals("收藏夹不能超过200条语音", confirm(sheet, 0));
        assertTrue(sheet.isShowing());
        assertEquals(200, State.getInstance().getPackageInfoList().get(0).packageInfoList.size());
        assertEquals(200, PofManager.getInstance().getPackageFileList().get(0).packageInfoList.size());
    }

    @Test
    public void aFolderKeptWithoutAVoiceListTakesItsFirstVoice() throws Exception {
        // A folder kept with a null voice list; collecting into it has to create the list, since
        // its first voice is read back afterwards.
        PofManager.getInstance().savePackageFile(new PofInfo("空", null, 1));
        restart();
        PackageData pkg = voicePackage("甲");
        assertEquals("收藏成功", confirm(collectSheet(open(pkg), 0), 0));
        LCObject kept = PofManager.getInstance().getPackageFileList().get(0).packageInfoList.get(0);
        assertEquals(pkg.getVoiceInfo().get(0).getObjectId(), kept.getObjectId());
    }

    @Test
    public void theSheetMarksOnlyTheChosenFolder() {
        // Ten folders give the sheet's list more rows than it lays out at once, so it can be
        // scrolled.
        Dialog sheet = collectSheet(open(voicePackage("嗯")), 0);
        for (int i = 0; i < 10; i++) {
            newFolder(sheet, "夹" + i);
        }
        // Only folder 0 is chosen; after this, every bound row must show the signed icon at
        // position 0 and the plain circle at all other positions.
        folderView(sheet, 0).performClick();
        // scrolling down and back rebinds the rows in recycled holders
        RecyclerView list = sheet.findViewById(R.id.log_recycler);
        // Twenty steps of 40 pixels down, then twenty back up, checking each attached row after
        // every step.
        for (int step : new int[] {40, -40}) {
            for (int n = 0; n < 20; n++) {
                list.scrollBy(0, step);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    ImageView mark = row.findViewById(R.id.dialog_item_choose);
                    int folder = list.getChildAdapterPosition(row);
                    // getCreatedFromResId gives the drawable resource the mark was last set from;
                    // the message names the adapter position of a failing row.
                    assertEquals("row " + folder, folder == 0 ? R.drawable.icon_signed : R.drawable.circle, shadowOf(mark.getDrawable()).getCreatedFromResId());
                }
            }
        }
    }

    /** A voice package saved through the SDK, handed over as MyUtil.onPackageClick does. */
    private static PackageData voicePackage(String... names) {
        // Each voice gets a name, a time of 600 and a url under the test server's files path.
        List<LCObject> voices = new ArrayList<>();
        for (String name : names) {
            LCObject voice = new LCObject("Voices");
            voice.put("name", name);
            voice.put("time", 600);
            voice.put("url", TestSupport.server().url() + "/files/none/v.wav");
            voices.add(voice);
        }
        PackageData pkg = new PackageData(PackageData.TYPE_VOICES).setPackageName("收藏测试")
                .setVoiceInfo(voices).setType(0).setDel(false).setStatus(PackageData.APPROVE);
        // save answers through onNext; the flag lets the helper wait for that answer, so the
        // package is returned only after its save has come back.
        AtomicBoolean saved = new AtomicBoolean();
        pkg.save(new LCObserver<LCObject>() {
            @Override
            public void onNext(LCObject lcObject) {
                saved.set(true);
            }
        });
        TestSupport.waitFor(saved::get);
        return pkg;
    }

    private static PacketActivity open(PackageData pkg) {
        // The package is put in State under the same id that the intent carries as its only extra.
        State.getInstance().setVoicePackageData(pkg.getObjectId(), pkg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacketActivity.class).putExtra("id", pkg.getObjectId());
        return Robolectric.buildActivity(PacketActivity.class, intent).setup().get();
    }

    /** Taps the collect button of a voice row; returns the folder sheet. */
    private static Dialog collectSheet(PacketActivity packet, int row) {
        // Idling the main looper lets the list lay out its rows; until then
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        packet.recycler_view.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_collect).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String newFolder(Dialog sheet, String name) {
        // log_add opens the name dialog, which becomes the latest dialog; the toast that is
        // returned is the answer to its determine button.
        sheet.findViewById(R.id.log_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText(name);
        dialog.findViewById(R.id.my_dialog_determine).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static View folderView(Dialog sheet, int folder) {
        // Idled for the same reason as in collectSheet: the row's holder exists only after layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.findViewById(R.id.log_recycler);
        return list.findViewHolderForAdapterPosition(folder).itemView;
    }

    private static String folderRow(Dialog sheet, int folder, int id) {
        return ((TextView) folderView(sheet, folder).findViewById(id)).getText().toString();
    }

    /** Chooses a folder in the sheet and confirms; returns the toast. */
    private static String confirm(Dialog sheet, int folder) {
        // Clicking the row chooses the folder; log_btn then confirms the choice.
        folderView(sheet, folder).performClick();
        sheet.findViewById(R.id.log_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A new process: nothing of State's memory is left, and the application's onCreate loads what
     * the last run kept (Robolectric gives one application object per test, so its onCreate runs
     * again).
     */
    private static void restart() throws Exception {
        // Clearing the private static instance field leaves nothing of State's memory for the next
        // getInstance.
        Field instance = State.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Running onCreate again loads the folders that were kept into the new State.
        RuntimeEnvironment.getApplication().onCreate();
    }
}
