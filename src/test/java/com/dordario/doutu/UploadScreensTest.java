/*
 * Robolectric tests drive the sticker-package and wallpaper upload screens end to end against the
 * LeanCloud server that TestSupport starts once per JVM. Each test taps views and answers the
 * image picker through the shadow activity's result. It then reads the server's stored records
 * (Stickers, WallPapers, _File) and downloads the stored files to compare their bytes. Titles
 * carry System.nanoTime() so that records left on the shared server by other tests never match.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.donkingliang.imageselector.ImageSelectorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NATIVE graphics makes Bitmap.createBitmap and compress in image() write real PNG bytes, so
 * comparing them with downloaded files checks actual content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadScreensTest {

    /**
     * Runs before any activity is built, so the leancloud.server and wx.oauth_server properties
     * already point at the test server when the app starts.
     */
    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Test
    public void releasesAStickerPackageThatListsInTheFeed() throws Exception {
        String title = "上传包" + System.nanoTime();
        AddPackageActivity screen = Robolectric.buildActivity(AddPackageActivity.class).setup().get();
        pickCover(screen, image(100));
        pickImages(screen, images(3));
        ((EditText) screen.findViewById(R.id.rd_edit)).setText(title);
        screen.findViewById(R.id.rd_release).performClick();
        // waitFor keeps running the main looper, where the upload callbacks arrive; the screen
        // finishing marks the end of the release.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // savedPackage also asserts that exactly one Stickers record carries this title.
        Map<String, Object> saved = savedPackage(title);
        assertArrayEquals(bytes(image(100)), download(saved.get("cover")));
        assertEquals(3, ((List<?>) saved.get("images")).size());

        // A fresh MainActivity loads its feed from the same server; the search walks the whole
        // view tree until some TextView shows the new title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> hasText(main.getWindow().getDecorView(), title));
    }

    @Test
    public void refusesMissingPartsAndAsksBeforeDroppingAnEdit() throws Exception {
        // Nothing has been edited yet, so back finishes at once without a dialog.
        AddPackageActivity screen = Robolectric.buildActivity(AddPackageActivity.class).setup().get();
        screen.findViewById(R.id.rd_back).performClick();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(AddPackageActivity.class).setup().get();
        View release = screen.findViewById(R.id.rd_release);
        ((EditText) screen.findViewById(R.id.rd_edit)).setText("  ");
        release.performClick();
        assertEquals("标题不能为空哟~", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.rd_edit)).setText("标题");
        release.performClick();
        assertEquals("封面不能为空哟~", ShadowToast.getTextOfLatestToast());
        // getLatestDialog must already return a dialog here or this line throws; the assertion
        // shows a refused release leaves no dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickCover(screen, image(1));
        release.performClick();
        assertEquals("内容不能为空哟~", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once a cover is picked the screen counts as edited, so back asks first: the determine
        // button keeps the screen open and the cancel button lets it finish.
        screen.findViewById(R.id.rd_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你要放弃正在编辑的表情包吗？", text(ask, R.id.my_dialog_content));
        ask.findViewById(R.id.my_dialog_determine).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.rd_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wallpaperUploadSavesARecordPerImageUnderTheTitle() throws Exception {
        String title = "壁纸" + System.nanoTime();
        AddWallPaperActivity screen = Robolectric.buildActivity(AddWallPaperActivity.class).setup().get();
        List<File> files = images(4);
        // Two picks add up: 1 + 3 gives the four the toast reports.
        pickImages(screen, files.subList(0, 1));
        pickImages(screen, files.subList(1, 4));
        assertEquals("共加载了4张壁纸", ShadowToast.getTextOfLatestToast());
        // the grid shows every picked image, each with its delete button, then the add cell
        GridView grid = screen.findViewById(R.id.rd_grid);
        // Idling lets the grid lay out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Four image cells plus the trailing add cell gives 5.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.delete).getVisibility());
        }
        ((EditText) screen.findViewById(R.id.rd_edit)).setText(title);
        // a second tap while the first release uploads starts nothing more
        screen.findViewById(R.id.rd_release).performClick();
        // Both taps land before any upload callback can run, because the main looper is not idled
        // between them.
        screen.findViewById(R.id.rd_release).performClick();
        // At least four records must appear; the pause and idle that follow give any second upload
        // time to save more, so exactly four proves the second tap added none.
        TestSupport.waitFor(() -> records("WallPapers", "tag", title).size() >= 4);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, records("WallPapers", "tag", title).size());
        List<String> uploaded = new ArrayList<>();
        for (Map<String, Object> paper : records("WallPapers", "tag", title)) {
            // Each stored file is named after the title, not after the picked file.
            assertEquals(title, file(paper.get("imgFile")).get("name"));
            // ISO-8859-1 maps every byte to exactly one char, so these strings compare byte
            // content; a byte[] in List.contains would compare only identity.
            uploaded.add(new String(download(paper.get("imgFile")), ISO_8859_1));
        }
        for (File picked : files) {
            assertTrue(uploaded.contains(new String(bytes(picked), ISO_8859_1)));
        }
    }

    @Test
    public void uploadsTheImagesInBatchesOfTenAndSavesThemInOrder() throws Exception {
        String title = "分批" + System.nanoTime();
        AddPackageActivity screen = Robolectric.buildActivity(AddPackageActivity.class).setup().get();
        pickCover(screen, image(100));
        List<File> files = images(23);
        pickImages(screen, files);
        ((EditText) screen.findViewById(R.id.rd_edit)).setText(title);
        // Counts _File records made before the release so that started() sees only this release's
        // files.
        int before = TestSupport.server().objects("_File").size();
        screen.findViewById(R.id.rd_release).performClick();
        // The release shows a ProgressDialog whose message the loop reads to learn how many
        // uploads are done.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The main looper runs one task at a time, so no upload's callback runs while we look: each
        // batch is started whole, and the next one only once the progress shows ten more done.
        List<Integer> batches = new ArrayList<>();
        int done = 0;
        long stop = System.currentTimeMillis() + 30000;
        while (!screen.isFinishing()) {
            assertTrue("release did not finish", System.currentTimeMillis() < stop);
            // The batch that should be in flight ends at the next multiple of ten, capped at 23:
            // done 0 gives 10, done 10 gives 20, done 20 gives 23.
            int end = Math.min(23, (done / 10 + 1) * 10);
            // A batch is examined once, when its first file appears on the server and its end has
            // not yet been recorded.
            if (started(before) > done && !batches.contains(end)) {
                long deadline = System.currentTimeMillis() + 10000;
                // Waits up to ten seconds for the whole batch to reach the server, then 200 ms
                // more, so a file started beyond the batch would also show up and fail the
                // equality.
                while (started(before) < end && System.currentTimeMillis() < deadline) {
                    Thread.sleep(10);
                }
                Thread.sleep(200);
                assertEquals(end, started(before));
                batches.add(end);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                // One task at a time keeps the progress read between callbacks, so no batch
                // boundary is skipped.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String text = String.valueOf(shadowOf(progress).getMessage());
            if (text.startsWith("上传进度:")) {
                // The prefix "上传进度:" is five chars, so the count runs from index 5 up to the
                // slash, as in "上传进度:10/23".
                done = Integer.parseInt(text.substring(5, text.indexOf('/')));
            }
        }
        // Exactly three batches: two full ones of ten and a last one of three.
        assertEquals(List.of(10, 20, 23), batches);

        List<?> saved = (List<?>) savedPackage(title).get("images");
        assertEquals(23, saved.size());
        for (int i = 0; i < 23; i++) {
            // The i-th saved image holds the i-th picked file's bytes, proving the order survives
            // batched uploads.
            assertArrayEquals(bytes(files.get(i)), download(saved.get(i)));
        }
    }

    /** Image files this release has put on the server, the cover left out. */
    private static int started(int before) {
        // Subtracts one for the cover's file; until the cover is stored this gives -1, which never
        // exceeds done.
        return TestSupport.server().objects("_File").size() - before - 1;
    }

    private static Map<String, Object> savedPackage(String title) {
        List<Map<String, Object>> found = records("Stickers", "name", title);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static List<Map<String, Object>> records(String cls, String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : TestSupport.server().objects(cls)) {
            // Calling equals on value makes records without the key (null) simply not match.
            if (value.equals(rec.get(key))) {
                found.add(rec);
            }
        }
        return found;
    }

    /** The stored _File record of a file pointer. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> file(Object pointer) {
        // A file pointer is a map whose objectId names the _File record; exactly one must match.
        List<Map<String, Object>> found = records("_File", "objectId", (String) ((Map<String, Object>) pointer).get("objectId"));
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The bytes the server serves at the file's URL. */
    private static byte[] download(Object pointer) throws Exception {
        // Fetches the stored url over HTTP from the test server.
        try (InputStream in = new URL((String) file(pointer).get("url")).openStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Taps the cover and answers the image picker with the file. */
    private static void pickCover(Activity screen, File cover) {
        // The cover picker must open in single mode, which answerPicker checks.
        screen.findViewById(R.id.iv_cover).performClick();
        answerPicker(screen, List.of(cover), true);
    }

    /** Taps the grid's add cell and answers the image picker with the files. */
    private static void pickImages(Activity screen, List<File> files) {
        // Idling first makes sure the grid has child views; the add cell is always the last item,
        // so its position is count - 1.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.rd_grid);
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        answerPicker(screen, files, false);
    }

    private static void answerPicker(Activity screen, List<File> files, boolean single) {
        // Takes the next activity started for a result, which must be the image picker.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing IS_SINGLE extra also
        // fails.
        assertEquals(single, pick.intent.getBooleanExtra(ImageSelectorActivity.IS_SINGLE, !single));
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        // Delivers the paths under "select_result", the key the picker itself returns, straight to
        // the screen's onActivityResult.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        // Runs the UI work the result posts, such as grid updates and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<File> images(int count) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            files.add(image(i));
        }
        return files;
    }

    /** A small PNG of its own colour. */
    private static File image(int n) throws Exception {
        // The name depends only on n, so repeated calls with the same n return the same file and
        // bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + n + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // The colour changes with n, so for n from 0 to 255 every file gets different pixels;
            // image(100) and images(3) never clash.
            bitmap.eraseColor(Color.rgb(n, 255 - n, 128));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search: a matching TextView returns at once, otherwise each child of a ViewGroup
     * is searched in turn.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
