/*
 * Lets the user caption a template image and save the result. onCreate reads the record being
 * edited and its template from the shared State. It overlays a TextView on the image, placed and
 * sized from the template's text box scaled to the preview. The EditText is mirrored into that
 * overlay as the user types or picks a preset caption. Either action button renders the group view
 * to a bitmap and hands it to State; with storage permission it also writes a PNG and saves the
 * record, then opens SaveAndShareActivity.
 */
package com.dordario.doutu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.TextViewCompat;

import com.dordario.doutu.data.InitData;
import com.dordario.doutu.data.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditorActivity extends BaseActivity {
    /**
     * Preset captions shown in the list; tapping one replaces the EditText content, which then
     * reaches the overlay through the text watcher.
     */
    private static final String[] texts = {"跟我作对有什么好处", "你这话是什么意思", "恕我直言，在座的各位都是垃圾", "本宝宝笑傲全场", "无形装X，最为致命", "人丑就该多读书", "憋说话，吻我", "年轻人，你的思想很危险", "说的好，但是这关我屌事", "我承受着这个年纪不该有的帅气", "我一次能装两个X"};

    /**
     * Record being edited; its editText and exportPath are read when the screen opens and written
     * back by viewSaveToImage.
     */
    private Data.ImgData data;
    /**
     * Latest caption, kept in step with the EditText by the watcher and copied into data.editText
     * on each successful save.
     */
    private String currentText;
    TextView textView;
    ImageView imageView;
    EditText editText;
    Context context;
    View groupView;
    InitData initData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both reads must come before setEditImg, which indexes initData.imgs with data.imgId.
        data = State.getInstance().getCurrentImgData();
        initData = State.getInstance().currentData;
        context = this;
        editText = findViewById(R.id.input_text);
        groupView = findViewById(R.id.group);

        currentText = data.editText;
        // This setText runs before inputTextChange adds the watcher, so the overlay gets its
        // starting text from currentText inside setEditImg instead.
        editText.setText(currentText);

        setEditImg();
        clickListItem();
        clickBackBtn();
        inputTextChange();
        clickInputEndBtn();
        changeActivity();
    }


    private void setEditImg() {

        imageView = findViewById(R.id.show_img);
        textView = findViewById(R.id.edit_words);

        Drawable drawable = DrawableCaches.getDrawable(this, data.originPath);
        imageView.setImageDrawable(drawable);

        Point point = DrawableCaches.getDrawableSize(this, data.originPath);

        // Ratio of 300dp in pixels to the image's longer side, so the template's text box
        // coordinates, given in image pixels, land in the same place on the preview.
        float scale = Tools.dpTOpx(this, 300)/ Math.max(point.x,point.y);

        textView.setX(initData.imgs[data.imgId].getX() * scale);
        textView.setY(initData.imgs[data.imgId].getY() * scale);

        // Caption text is auto-sized between 18sp and 38sp in 1sp steps to fit the box whose width
        // and height are set just below.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView,18,38, 1, TypedValue.COMPLEX_UNIT_SP);

        textView.setWidth((int) (initData.imgs[data.imgId].getWidth() * scale));
        textView.setHeight((int) (initData.imgs[data.imgId].getHeight() * scale));

        textView.setText(currentText);



    }

    private void clickListItem() {
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.list_item, texts);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the EditText fires the watcher, which updates both currentText and the
                // overlay.
                editText.setText(texts[position]);
            }
        });

    }

    private void clickBackBtn() {
        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; data.editText keeps the value from the last save.
                finish();
            }
        });
    }

    private void inputTextChange() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every change, including the setText calls from onCreate and the preset
                // list.
                currentText = s.toString();
                textView.setText(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        editText.addTextChangedListener(watcher);
    }

    private void clickInputEndBtn() {
        Button inputend = findViewById(R.id.inputEnd_btn);
        inputend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save finishes before the next screen starts, so State already holds the new
                // bitmap when SaveAndShareActivity reads it.
                viewSaveToImage();
                Intent intent=new Intent(context, SaveAndShareActivity.class);
                startActivity(intent);
            }
        });
    }

    private void changeActivity() {
        Button gotoSaveActivity = findViewById(R.id.gotoSaveActivity_btn);
        gotoSaveActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the other button: render, save, then open the share screen.
                viewSaveToImage();
                Intent intent=new Intent(context, SaveAndShareActivity.class);
                startActivity(intent);
            }
        });
    }

    public void viewSaveToImage() {
        groupView.setDrawingCacheEnabled(true);
        groupView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        groupView.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = loadBitmap(groupView);

        // The bitmap goes to State even without permission, so the next screen can still show it;
        // isAllow records whether a file write was attempted.
        State.getInstance().setCurrentBitmap(bitmap);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            State.getInstance().isAllow=false;
            return;
        }
        State.getInstance().isAllow=true;
        String fileName;
        // Files go in a doutu folder at the root of external storage; mkdir creates only that one
        // level.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doutu/";
        File filePic;
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdir();
        }
        // The first save names the file by the current time in milliseconds; that name is stored
        // in exportPath below, so later saves of the same record overwrite the same file.
        if(data.exportPath==null){
            fileName="" + System.currentTimeMillis();
        }else{
            fileName=data.exportPath;
        }
        String path_name = savePath + fileName + ".png";
        filePic = new File(path_name);
        try {
            if (!filePic.exists()) {
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 60 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.close();

            Uri uri=Uri.fromFile(filePic);
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            context.sendBroadcast(intent);

            // A record joins Data.imgs only on its first save, which keeps repeated saves from
            // adding duplicates.
            if(data.exportPath==null){
                data.exportPath=fileName;
                Data.getInstance().imgs.add(data);
            }
            data.editText=currentText;
            Data.getInstance().Save(context);

        } catch (IOException e) {
            // On an IO failure the record is neither added nor saved, while State keeps the bitmap
            // and isAllow stays true.
            e.printStackTrace();
        }

    }


    private Bitmap loadBitmap(View v) {
        // Uses the view's laid-out size; Bitmap.createBitmap throws if either size is zero, so the
        // view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so transparent parts of the view export as white instead of clear
        // pixels.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    @Override
    protected int getLayout() {
        // Layout resource this screen gives to BaseActivity through the getLayout hook.
        return R.layout.activity_editor;
    }

}
