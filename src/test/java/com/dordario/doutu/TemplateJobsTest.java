/*
 * Drives the main screen, the collage editor and the caption editor through Robolectric and checks
 * results on screen, in private fields read by reflection, and in saved files. Touches are
 * dispatched in pixels on the 720x920 collage canvas, where a new 240 px sticker appears 360 px
 * wide and centred at (360, 460). Gallery saves are captured by registering a stream for the first
 * MediaStore insert. Caption saves are checked in the external doutu folder and in img_data.json,
 * and every test uses the one server started for the class.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dordario.doutu.canvastext.CanvasTextView;
import com.dordario.doutu.canvastext.FontCache;
import com.dordario.doutu.canvastext.TextData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.stickerview.StickerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Template tabs, collage editor, caption editor. Screen 720x1440 px: the collage canvas is 720x920,
 * a 240 px template sticker shows 360 px wide in its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class TemplateJobsTest {

    @BeforeClass
    public static void server() {
        // Starts the shared server once for all tests in the class.
        TestSupport.server();
    }

    @Test
    public void templateTabsShowEachGroupsImages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Fragment argument id 0 is the body group and id 1 the face group; tapTemplate selects
        // main tab 1 + id.
        GirdFragment body = gird(main, 0);
        GirdFragment face = gird(main, 1);
        assertTitles(main.getResources().getStringArray(R.array.body), body.tabLayout);
        assertTitles(main.getResources().getStringArray(R.array.face), face.tabLayout);
        // Pages and items are zero-based: page 2, item 1 of the body group opens img/body3_2.png.
        assertEquals("img/body3_2.png", tapTemplate(main, body, 2, 1).getStringExtra("img_path"));
        assertEquals("img/face3_1.png", tapTemplate(main, face, 2, 0).getStringExtra("img_path"));
    }

    @Test
    public void collageJob() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CollageActivity c = Robolectric.buildActivity(CollageActivity.class,
                tapTemplate(main, gird(main, 0), 0, 0)).setup().get();
        ViewGroup canvas = c.findViewById(R.id.collage_main_layout);
        // This is the activity's live list, so later assertions see every add and delete.
        List<View> views = get(c, "mViews");
        assertTrue(bitmapOf(views.get(0)).sameAs(asset(c, "img/body1_1.png")));

        // Adds body sticker 1, then face sticker 0 from the face picker, for three views in total.
        pick(c, R.id.recyclerView_body, 1);
        c.findViewById(R.id.button_collage_face).performClick();
        pick(c, R.id.recyclerView_face, 0);
        assertEquals(3, views.size());
        StickerView top = (StickerView) views.get(2);
        assertTrue(bitmapOf(top).sameAs(asset(c, "img/face1_1.png")));
        float[] p = corners(top);
        // (360, 460) is the canvas centre, where the newest sticker sits on top; a 100 px drag
        // must move its top-left corner by exactly 100 px.
        drag(canvas, 360, 460, 460, 460);
        assertEquals(p[0] + 100, corners(top)[0], 0.01f);
        p = corners(top);
        float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
        // Moves the bottom-right corner 1.5 times as far from the centre: 360 px wide becomes 540
        // px.
        drag(canvas, p[4], p[5], cx + (p[4] - cx) * 1.5f, cy + (p[5] - cy) * 1.5f); // the scale icon
        assertEquals(540, corners(top)[2] - corners(top)[0], 0.5f);
        p = corners(top);
        // A down event on the top-left corner removes the sticker from both mViews and the canvas.
        touch(canvas, MotionEvent.ACTION_DOWN, p[0], p[1]); // the delete icon
        assertEquals(2, views.size());
        assertEquals(-1, canvas.indexOfChild(top));

        c.findViewById(R.id.button_collage_text).performClick();
        c.findViewById(R.id.add_text).performClick();
        TestSupport.waitFor(() -> true);
        c.findViewById(R.id.button_font_ok).performClick();
        // OK with an empty field only shows a toast and adds no view.
        assertEquals("请先输入文字", ShadowToast.getTextOfLatestToast());
        assertEquals(2, views.size());
        ((TextView) c.findViewById(R.id.edittext_font)).setText("你好");
        c.findViewById(R.id.button_font_ok).performClick();
        TestSupport.waitFor(() -> true);
        // After a successful OK the editor's input field is no longer in the hierarchy.
        assertNull(c.findViewById(R.id.edittext_font));
        TextData text = ((CanvasTextView) views.get(2)).getTextData();
        assertEquals("你好", text.message);
        ((RecyclerView) c.findViewById(R.id.recyclerView_color)).getChildAt(3).performClick();
        c.findViewById(R.id.button2).performClick();
        assertEquals(0xffe53935, text.textPaint.getColor());
        assertSame(FontCache.get(c, "fonts/font_01.TTF"), text.textPaint.getTypeface());

        // (5, 5) lies outside every sticker, so the tap clears the selection and restores the
        // add-text label.
        tap(canvas, 5, 5);
        assertNull(get(c, "mCurrentView"));
        assertEquals("点击此处添加内容", ((TextView) c.findViewById(R.id.add_text)).getText().toString());

        // The stream must be registered before saving, because the saved bytes go to the content
        // URI with id 1.
        ByteArrayOutputStream jpeg = galleryFile(c);
        c.findViewById(R.id.rd_save).performClick();
        // Waits until the JPEG bytes have reached the registered stream.
        TestSupport.waitFor(() -> jpeg.size() > 0);
        assertEquals("保存成功，可前往相册查看", dialogContent());
        c.onBackPressed();
        assertEquals("确定要退出吗？", dialogContent());
        // Confirming the exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_determine).performClick();
        assertTrue(c.isFinishing());
    }

    // bitmapStickers[i] is the bitmap of mViews[i], which is also the order on screen, after
    // bring-to-top and after deleting one of two stickers that share a bitmap
    @Test
    public void stickerListsStayAlignedThroughTopAndDelete() {
        CollageActivity c = collage();
        ViewGroup canvas = c.findViewById(R.id.collage_main_layout);
        List<View> views = get(c, "mViews");
        // After these picks the views are the template, body 0 (second), body 1 (third) and body 0
        // (fourth); second and fourth share one bitmap.
        pick(c, R.id.recyclerView_body, 0);
        pick(c, R.id.recyclerView_body, 1);
        pick(c, R.id.recyclerView_body, 0);
        View second = views.get(1), third = views.get(2), fourth = views.get(3);
        // Moves the top sticker, fourth, to centre x 510, so it spans x 330 to 690.
        drag(canvas, 360, 460, 510, 460);
        // x 200 is outside fourth but inside second and third; the topmost of those, third, comes
        // to the top.
        tap(canvas, 200, 460);
        assertEquals(Arrays.asList(views.get(0), second, fourth, third), views);
        assertAligned(c, canvas, views);
        // x 680 hits only fourth, which returns to the top.
        tap(canvas, 680, 460);
        assertSame(fourth, views.get(3));
        float[] p = corners((StickerView) fourth);
        // Deleting fourth must not remove the bitmap entry of second, which uses the same bitmap.
        touch(canvas, MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertEquals(Arrays.asList(views.get(0), second, third), views);
        assertAligned(c, canvas, views);
    }

    // Colour and font restyle the selected text; with none selected (also after a sticker was added
    // over a selected text) they go to the next new text. Add text on a selected text edits it in
    // place; back first closes the text editor.
    @Test
    public void colourAndFontGoToSelectedTextElseToNextNewOne() {
        CollageActivity c = collage();
        List<View> views = get(c, "mViews");
        TextData first = addText(c, "一");
        // Opening the text editor and pressing back closes the editor without the exit dialog.
        c.findViewById(R.id.add_text).performClick();
        TestSupport.waitFor(() -> true);
        c.onBackPressed();
        TestSupport.waitFor(() -> true);
        assertNull(c.findViewById(R.id.edittext_font));
        assertNull(ShadowDialog.getLatestDialog());
        // With the first text still selected, add text edits it in place: the same TextData, and
        // still two views.
        assertSame(first, addText(c, "一改"));
        assertEquals(2, views.size());

        // Adding a sticker deselects the text, so colour item 5 and button4 are kept for the next
        // new text and the first text stays black.
        pick(c, R.id.recyclerView_body, 0);
        ((RecyclerView) c.findViewById(R.id.recyclerView_color)).getChildAt(5).performClick();
        c.findViewById(R.id.button4).performClick();
        assertEquals(Color.BLACK, first.textPaint.getColor());
        TextData second = addText(c, "二");
        // The views are now the template, the first text, the body sticker and the second text.
        assertEquals(4, views.size());
        assertEquals(0xfffdd835, second.textPaint.getColor());
        assertEquals(5, second.colorPosition);
        // button4 sets font position 4, which selects font_03.
        assertEquals(4, second.fontPosition);
        assertSame(FontCache.get(c, "fonts/font_03.TTF"), second.textPaint.getTypeface());
    }

    // a JPEG of the canvas scaled to a 2048 px longer side: white ground, the sticker where it shows
    @Test
    public void savedCollageIsTheCanvasScaledUp() {
        CollageActivity c = collage();
        ByteArrayOutputStream out = galleryFile(c);
        c.findViewById(R.id.rd_save).performClick();
        TestSupport.waitFor(() -> out.size() > 0);
        // The first insert statement must describe a JPEG.
        assertEquals("image/jpeg", shadowOf(c.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        // The longer side, 920 px, is scaled to 2048, with 1 px of rounding allowed.
        assertEquals(2048, saved.getHeight(), 1);
        // The width follows the 720/920 ratio, about 1603 px.
        assertEquals(720f / 920, saved.getWidth() / (float) saved.getHeight(), 0.001);
        // About 2.226 saved pixels per canvas pixel.
        float scale = saved.getHeight() / 920f;
        // (10, 10) lies outside the sticker and shows the white ground.
        assertNear(Color.WHITE, saved.getPixel(10, 10));
        // the template's (120, 140) shows at 180 + 1.5 * 120, 280 + 1.5 * 140
        assertNear(asset(c, "img/body1_1.png").getPixel(120, 140),
                saved.getPixel((int) (360 * scale), (int) (490 * scale)));
    }

    @Test
    public void captionJob() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).select();
        TestSupport.waitFor(() -> true);
        GridView grid = main.findViewById(R.id.gird);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(shownBitmap(e.findViewById(R.id.show_img)).sameAs(asset(e, "img/body2_1.png")));
        TextView caption = e.findViewById(R.id.edit_words);
        assertEquals("瞅你咋地", caption.getText().toString());
        // body2_1's box (20, 184, 200x48) on the 240 px image, shown 600 px wide
        assertEquals(Arrays.asList(50f, 460f, 500f, 120f), Arrays.asList(caption.getX(), caption.getY(),
                (float) caption.getWidth(), (float) caption.getHeight()));
        ListView presets = e.findViewById(R.id.list_view);
        // Preset 1 replaces the caption text.
        presets.performItemClick(presets.getChildAt(1), 1, 0);
        assertEquals("你这话是什么意思", caption.getText().toString());
        ((TextView) e.findViewById(R.id.input_text)).setText("自己打的字");
        assertEquals("自己打的字", caption.getText().toString());

        File dir = new File(Environment.getExternalStorageDirectory(), "doutu");
        // With the storage permission denied, the save screen shows the permission message and
        // writes no file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SaveAndShareActivity shown = saveWith(e, R.id.gotoSaveActivity_btn);
        assertEquals("未保存，请先打开权限", ((TextView) shown.findViewById(R.id.success_text)).getText().toString());
        // The folder may not exist at all when nothing was written.
        assertTrue(!dir.exists() || dir.list().length == 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shown = saveWith(e, R.id.inputEnd_btn);
        assertEquals("已保存到 doutu 文件夹", ((TextView) shown.findViewById(R.id.success_text)).getText().toString());
        // The saved file is a PNG that matches pixel for pixel the bitmap shown on the save
        // screen.
        assertTrue(dir.list()[0].endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(new File(dir, dir.list()[0]).getPath());
        assertEquals(Arrays.asList(600, 600), Arrays.asList(png.getWidth(), png.getHeight()));
        assertTrue(png.sameAs(shownBitmap(shown.findViewById(R.id.save_img))));
        int dark = 0; // the caption's black text in its box
        // i walks the 500x120 box row by row: x = 50 + i % 500 and y = 460 + i / 500. Pixels with
        // red below 80 count as dark.
        for (int i = 0; i < 500 * 120; i++) {
            dark += Color.red(png.getPixel(50 + i % 500, 460 + i / 500)) < 80 ? 1 : 0;
        }
        assertTrue(dark > 100);
    }

    // Saving an image again rewrites its file and its one Data entry; another image adds one.
    @Test
    public void dataKeepsOneEntryPerExportedImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The count of entries already present, so the test does not depend on earlier tests.
        int before = Data.getInstance().imgs.size();
        EditorActivity e = editor(0);
        // Two saves from the same editor must leave one file.
        e.findViewById(R.id.inputEnd_btn).performClick();
        ((TextView) e.findViewById(R.id.input_text)).setText("第二次");
        e.findViewById(R.id.inputEnd_btn).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "doutu");
        assertEquals(1, dir.list().length);
        Thread.sleep(2); // files are named by the time in ms
        editor(1).findViewById(R.id.gotoSaveActivity_btn).performClick();
        assertEquals(2, dir.list().length);
        List<Data.ImgData> saved = JSON.parseArray(new String(Files.readAllBytes(
                new File(e.getFilesDir(), "img_data.json").toPath()), "UTF-8"), Data.ImgData.class);
        assertEquals(before + 2, saved.size());
        assertEquals("第二次", saved.get(before).editText);
        // exportPath is stored without its extension.
        assertTrue(new File(dir, saved.get(before).exportPath + ".png").exists());
        assertEquals("img/body1_2.png", saved.get(before + 1).originPath);
    }

    /**
     * The editor takes its image from the State singleton rather than from an intent, so group 0
     * and image index are set first; index 1 is img/body1_2.png.
     */
    private static EditorActivity editor(int image) {
        State state = State.getInstance();
        state.currentData = state.initDates[0];
        state.setCurrentImgData(new Data.ImgData(state.initDates[0].imgs[image], image));
        return Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    /**
     * Clicks a save button, checks that the next activity is the save screen, and builds that
     * screen from the intent.
     */
    private static SaveAndShareActivity saveWith(EditorActivity e, int button) {
        e.findViewById(button).performClick();
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SaveAndShareActivity.class, next).setup().get();
    }

    /**
     * Opens the collage editor on body1_1 directly, without going through the main screen.
     */
    private static CollageActivity collage() {
        CollageActivity c = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putExtra("img_path", "img/body1_1.png")).setup().get();
        TestSupport.waitFor(() -> true);
        return c;
    }

    /**
     * Returns the TextData of the last view, which is either the new text or the text just edited.
     */
    private static TextData addText(CollageActivity c, String message) {
        c.findViewById(R.id.add_text).performClick();
        TestSupport.waitFor(() -> true);
        ((TextView) c.findViewById(R.id.edittext_font)).setText(message);
        c.findViewById(R.id.button_font_ok).performClick();
        TestSupport.waitFor(() -> true);
        List<View> views = get(c, "mViews");
        return ((CanvasTextView) views.get(views.size() - 1)).getTextData();
    }

    /**
     * Finds the template fragment by its id argument; if none matches, an AssertionError is
     * thrown.
     */
    private static GirdFragment gird(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GirdFragment && f.getArguments().getInt("id") == id) {
                return (GirdFragment) f;
            }
        }
        throw new AssertionError("no GirdFragment " + id);
    }

    // taps a template on a page of the body or face tab; returns the started intent
    private static Intent tapTemplate(MainActivity main, GirdFragment tab, int page, int index) {
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1 + tab.getArguments().getInt("id")).select();
        // Only the resumed child page is the one on screen, so only its grid gets the click.
        tab.viewPager.setCurrentItem(page);
        TestSupport.waitFor(() -> true);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) {
                RecyclerView grid = (RecyclerView) f.getView();
                // Each template page holds two templates.
                assertEquals(2, grid.getAdapter().getItemCount());
                grid.getChildAt(index).performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertTitles(String[] titles, TabLayout tabs) {
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    /**
     * Pumps before the click so the picker's children are laid out, and after it so the sticker is
     * added.
     */
    private static void pick(CollageActivity c, int picker, int index) {
        TestSupport.waitFor(() -> true);
        ((RecyclerView) c.findViewById(picker)).getChildAt(index).performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Canvas child 0 is not in mViews. View i must be canvas child i + 1 and use the very bitmap
     * object at index i of bitmapStickers.
     */
    private static void assertAligned(CollageActivity c, ViewGroup canvas, List<View> views) {
        List<Bitmap> bitmaps = get(c, "bitmapStickers");
        assertEquals(views.size(), bitmaps.size());
        assertEquals(views.size() + 1, canvas.getChildCount());
        for (int i = 0; i < views.size(); i++) {
            assertSame(bitmapOf(views.get(i)), bitmaps.get(i));
            assertSame(views.get(i), canvas.getChildAt(i + 1));
        }
    }

    // the bitmap's corners on the canvas: top left, top right, bottom right, bottom left
    private static float[] corners(StickerView sticker) {
        Bitmap b = bitmapOf(sticker);
        // The four corners are given as x, y pairs in bitmap pixels.
        float[] p = {0, 0, b.getWidth(), 0, b.getWidth(), b.getHeight(), 0, b.getHeight()};
        // mapPoints rewrites the array in place with canvas coordinates.
        sticker.getBitmapMatrix().mapPoints(p);
        return p;
    }

    private static Bitmap bitmapOf(View sticker) {
        return get(sticker, "mBitmap");
    }

    private static Bitmap shownBitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap asset(Context c, String path) {
        try {
            // An unreadable asset fails the test as an AssertionError.
            return BitmapFactory.decodeStream(c.getAssets().open(path));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // the test's first MediaStore insert gets id 1
    private static ByteArrayOutputStream galleryFile(CollageActivity c) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(c.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out);
        return out;
    }

    private static String dialogContent() {
        // Fails unless the latest dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_content)).getText().toString();
    }

    private static void assertNear(int expected, int actual) {
        // Each colour channel may differ by 12 to allow for JPEG and scaling loss; alpha is not
        // compared.
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and the meta state is 0; x and y are relative to v.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The drag uses one move, straight to the end point.
     */
    private static void drag(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void tap(View v, float x, float y) {
        // The down, move and up events all fall on the same point.
        drag(v, x, y, x, y);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
