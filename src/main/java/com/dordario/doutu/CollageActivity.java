/*
 * Builds a meme collage screen: a fixed-height CollageView sits at the bottom of mainLayout, and
 * StickerView and CanvasTextView overlays are stacked above it. mViews and bitmapStickers are
 * parallel lists, so every add, remove or reorder changes the same index in both. mCurrentView
 * holds the one selected overlay, and a null currentTextData means default mode, where color and
 * font picks become the defaults for the next new text. Saving goes through SaveImageTask, which
 * posts CollageView.saveBitmap to the UI thread; it replays the overlays in mViews order into an
 * offscreen bitmap and writes a JPEG.
 */
package com.dordario.doutu;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordario.doutu.Tool.DownloadSaveImg;
import com.dordario.doutu.canvastext.CanvasTextView;
import com.dordario.doutu.canvastext.CustomRelativeLayout;
import com.dordario.doutu.canvastext.FontCache;
import com.dordario.doutu.canvastext.FontFragment;
import com.dordario.doutu.canvastext.RemoveTextListener;
import com.dordario.doutu.canvastext.SingleTap;
import com.dordario.doutu.canvastext.TextData;
import com.dordario.doutu.canvastext.ViewSelectedListener;
import com.dordario.doutu.collagelib.ColorPickerAdapter;
import com.dordario.doutu.collagelib.MyAdapter;
import com.dordario.doutu.data.State;
import com.dordario.doutu.stickerlib.StickerPickerAdapter;
import com.dordario.doutu.stickerview.StickerView;
import com.dordario.doutu.stickerview.Utility;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollageActivity extends BaseActivity {

	@BindView(R.id.rd_back)
	ImageView back;
	@BindView(R.id.rd_save)
	ImageView img_save;
	@BindView(R.id.rd_share)
	ImageView img_share;
	@BindView(R.id.recyclerView_body)
	RecyclerView recyclerViewBody;
	@BindView(R.id.recyclerView_color)
	RecyclerView recyclerViewColor;
	@BindView(R.id.recyclerView_face)
	RecyclerView recyclerViewFace;
	@BindView(R.id.sticker_layout)
	RelativeLayout sticker_layout;
	@BindView(R.id.text_layout)
	RelativeLayout text_layout;

	@BindView(R.id.add_text)
	Button btn_add_text;
	@BindView(R.id.make_banner_view) RelativeLayout make_banner_view;

	RelativeLayout mainLayout; // 画布容器
	int width; // 屏幕宽度(像素)
	int height; // 画布高度(像素)

	CollageView collageView; // 拼图对象
	CustomRelativeLayout canvasText;
	Context context;

	/**
	 * Filled in onCreate from fontButtonIdList, with the same index as State.fontPathList;
	 * setFontViewBg reads every slot, so this must be filled before initData runs.
	 */
	View fontViewArray[] = new View[8];
	private int fontButtonIdList[] = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7};
	private ColorPickerAdapter colorAdapter;
	boolean showText = false;
	private static final float UPPER_SIZE_FOR_LOAD = 1500;
	/**
	 * Entry i is the bitmap that saveBitmap draws for mViews entry i; text views get a placeholder
	 * here only so the two lists keep the same indices.
	 */
	private ArrayList<Bitmap> bitmapStickers;
	private ArrayList<View> mViews;
	private View mCurrentView;
	private int defaultFontPos;
	private Typeface defaultFont;
	private TextData currentTextData; // 当前的文字对象变量

	/**
	 * Text drawn by onDraw when showText is set, and by saveBitmap after the overlays, each entry
	 * placed by its own imageSaveMatrix.
	 */
	ArrayList<TextData> textDataList = new ArrayList<TextData>();
	Bitmap removeBitmap;
	Bitmap scaleBitmap;

	FontFragment fontFragment;
	private int defaultColor;
	private int defaultColotPos;

	String imagePath;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		float scale = context.getResources().getDisplayMetrics().density;
		width = display.getWidth();

		// 设置画布的高度
		height = (int) (460 * scale + 0.5f);
		// The canvas is the display width by 460dp converted to pixels with rounding; at density
		// 3.0, 460*3+0.5 = 1380.5, which truncates to 1380.
		collageView = new CollageView(this, width, height);
		mainLayout = findViewById(R.id.collage_main_layout);
		// Added before any overlay, so it stays beneath every StickerView and CanvasTextView added
		// later.
		mainLayout.addView(collageView);

		mViews = new ArrayList<>();
		bitmapStickers = new ArrayList<>();



		// 根据传递过来的图片生成贴图
		Intent intent=getIntent();
		// img_path is an asset path; if getBitmapFromAsset cannot open it, a null bitmap is passed
		// on to addStickerView.
		imagePath=intent.getStringExtra("img_path");
		Bitmap iBitmap=getBitmapFromAsset(imagePath);
		addStickerView(iBitmap);

		int TRANSPARENT_COLOR = getResources().getColor(android.R.color.transparent);
		int SELECTED_COLOR = getResources().getColor(R.color.footer_button_color_pressed);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewColor.setLayoutManager(linearLayoutManager);

		// When a text is being edited, a pick recolors the selected CanvasTextView and records the
		// position in its TextData; otherwise the pick is stored as the default for the next new
		// text.
		colorAdapter = new ColorPickerAdapter(new MyAdapter.CurrentCollageIndexChangedListener() {
				@Override
				public void onIndexChanged(int color, int colorPos) {
					if (currentTextData != null) {
						if (mCurrentView instanceof CanvasTextView) {
							((CanvasTextView)mCurrentView).setTextColor(color);
							currentTextData.colorPosition = colorPos;
						}
					} else {
						defaultColor = color;
						defaultColotPos = colorPos;
					}
				}
		}, TRANSPARENT_COLOR, SELECTED_COLOR);
		recyclerViewColor.setAdapter(colorAdapter);
		recyclerViewColor.setItemAnimator(new DefaultItemAnimator());


		LinearLayoutManager linearLayoutManagerBody = new LinearLayoutManager(this);
		linearLayoutManagerBody.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewBody.setLayoutManager(linearLayoutManagerBody);
		// The body and face pickers differ only in the final argument, 0 here and 1 below; a pick
		// from either becomes a new sticker.
		recyclerViewBody.setAdapter(new StickerPickerAdapter(new com.dordario.doutu.stickerlib.MyAdapter.CurrentCollageIndexChangedListener() {
			@Override
			public void onIndexChanged(Bitmap bitmap) {
				addStickerView(bitmap);
			}
		}, 0));

		LinearLayoutManager linearLayoutManagerFace = new LinearLayoutManager(this);
		linearLayoutManagerFace.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewFace.setLayoutManager(linearLayoutManagerFace);
		recyclerViewFace.setAdapter(new StickerPickerAdapter(new com.dordario.doutu.stickerlib.MyAdapter.CurrentCollageIndexChangedListener() {
			@Override
			public void onIndexChanged(Bitmap bitmap) {
				addStickerView(bitmap);
			}
		}, 1));




		int[] textIds = {R.id.txt0, R.id.txt1, R.id.txt2, R.id.txt3,
				R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7};
		// 设置字体
		for (int i = 0; i < 8; ++i) {
			// For each of the eight fonts, the cached typeface is applied to its preview label,
			// and the button view is kept for highlighting.
			Typeface typeface = FontCache.get(this, State.getInstance().fontPathList[i]);
			TextView text = findViewById(textIds[i]);
			text.setTypeface(typeface);

			// 设置字体View的引用
			fontViewArray[i] = findViewById(fontButtonIdList[i]);
		}



		// Must run after the loop above, because setFontViewBg in initData touches every
		// fontViewArray slot.
		initData();

		MyApplication.get().loadBannerAd(this,make_banner_view);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Selects font 0, loads the handle bitmaps, wires the buttons and resets the color picker to
	 * position 0.
	 */
	private void initData() {

		// 设定默认选择的字体
		setFontViewBg(0);



		// The delete and resize icons must be loaded before any addCanvasView call, which hands
		// them to each CanvasTextView.
		loadBitmaps();


		back.setOnClickListener(v -> finish());

		img_save.setOnClickListener(v -> new SaveImageTask().execute());

		btn_add_text.setOnClickListener(v -> {
			// With a text selected, the font fragment is reopened on that same TextData, so onOk
			// recognises it by identity and edits it in place; otherwise a new TextData is built
			// from the default color and font.
			if (currentTextData != null) {
				addCanvasTextView(currentTextData);
			} else {
				TextData newTextData = new TextData(context.getResources().getDimension(R.dimen.myFontSize));
				newTextData.colorPosition = defaultColotPos;
				newTextData.fontPosition = defaultFontPos;
				newTextData.textPaint.setColor(defaultColor);
				newTextData.textPaint.setTypeface(defaultFont);
				addCanvasTextView(newTextData);
			}
		});

		// addStickerView in onCreate already cleared currentTextData, so setTextDataFont(0) here
		// sets defaultFont and defaultFontPos.
		colorAdapter.setSelectedPosition(0);
		defaultColor = colorAdapter.getSelectedColor(0);
		setTextDataFont(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onBackPressed() {
		// Back first closes a visible font fragment; only when none is showing does it ask for
		// confirmation before finishing.
		if (fontFragment != null && fontFragment.isVisible()) {
			getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
		} else {
			MyDialog dialog = new MyDialog(this);
			dialog.setTitleText("提示");
			dialog.setContentText("确定要退出吗？");
			dialog.setCancelText("取消");
			dialog.setDetermineText("确定");
			dialog.setBackOnClickListener(() -> dialog.dismiss());
			dialog.setDetermineOnClickListener(() -> {
				finish();
				dialog.dismiss();
			});
			dialog.show();
		}
	}


	/**
	 * Returns the decoded asset bitmap, or null when opening or closing the stream throws
	 * IOException; decodeStream itself yields null for data it cannot decode.
	 */
	public Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			return null;
		}
		return bitmap;

	}


	/**
	 * Creates a sticker overlay, stacks it on top in mainLayout and appends it to both parallel
	 * lists. Clearing currentTextData makes later color and font picks go to the defaults.
	 */
	private void addStickerView(final Bitmap bitmap) {
		final StickerView stickerView = new StickerView(this);
		stickerView.setBitmap(bitmap);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				// The index is looked up before mViews.remove so bitmapStickers drops the same
				// slot; reversing the two lines would lose the position.
				bitmapStickers.remove(mViews.indexOf(stickerView));
				mViews.remove(stickerView);
				mainLayout.removeView(stickerView);
			}

			// Moves the selection to this sticker, resets the pickers to position 0 in default
			// mode, then moves the sticker to the end of both lists so saveBitmap draws it last.
			@Override
			public void onEdit(StickerView stickerView1) {
				//设置原来的StickerView/CanvasTextView失去焦点
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(false);
				} else if (mCurrentView instanceof CanvasTextView) {
					((CanvasTextView) mCurrentView).setTextSelected(false);
				}

				mCurrentView = stickerView1;

				//设置新的StickerView/CanvasTextView获得焦点
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(true);

					// StickerView
					colorAdapter.setSelectedPosition(0);
					defaultColor = colorAdapter.getSelectedColor(0);
					setFontViewBg(0);
					setTextDataFont(0);
					currentTextData = null; // 设置为空表示默认状态
				} else if (mCurrentView instanceof CanvasTextView) {
					// CanvasTextView
					((CanvasTextView) mCurrentView).setTextSelected(true);
				}

				// 置顶选中Sticker View
				int currentIndex = mViews.indexOf(stickerView1);
				// An overlay already at the end stays put; for example, index 2 of 3 returns here.
				// An index of -1 falls through and is skipped by the check below.
				if (currentIndex == mViews.size() - 1) {
					return;
				}
				if (currentIndex >= 0) {
					StickerView removedStickerView = (StickerView) mViews.remove(currentIndex);
					Bitmap removedBitmap = bitmapStickers.remove(currentIndex);
					// The tag becomes the overlay's new index: with 3 views and index 0 moved,
					// size drops to 2, the tag is 2, and the append puts it at index 2.
					removedStickerView.setTag(mViews.size());
					mViews.add(removedStickerView);
					bitmapStickers.add(removedBitmap);
				}
			}

			// Same move to the end of both lists as in onEdit, but the selection is left
			// unchanged.
			@Override
			public void onTop(StickerView stickerView) {
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1) {
					// 已经置顶，不需要更新
					return;
				}
				StickerView removedStickerView = (StickerView) mViews.remove(position);
				Bitmap removedBitmap = bitmapStickers.remove(position);
				removedStickerView.setTag(mViews.size());
				mViews.add(mViews.size(), removedStickerView);
				bitmapStickers.add(removedBitmap);
			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// MATCH_PARENT makes the overlay cover the whole canvas container, and adding it last
		// draws it above the existing children.
		mainLayout.addView(stickerView, lp);
		mViews.add(stickerView);
		bitmapStickers.add(bitmap);

		currentTextData = null; // 设置为空表示默认状态
		setCurrentEdit(stickerView);
	}



	/**
	 * Decodes the delete and resize handle icons, reloading each one only when it is missing or
	 * recycled.
	 */
	void loadBitmaps() {
		if (removeBitmap == null || removeBitmap.isRecycled()) {
			removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
		}
		if (scaleBitmap == null || scaleBitmap.isRecycled()) {
			scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
		}
	}



	/**
	 * Wraps a TextData in a CanvasTextView that uses the shared handle bitmaps. Selecting it
	 * switches the panel to the text tools and syncs the pickers with the text's stored color and
	 * font positions.
	 */
	private void addCanvasView(TextData textData) {
		final CanvasTextView canvasTextView = new CanvasTextView(context, textData,
				removeBitmap, scaleBitmap);

		canvasTextView.setSingleTapListener(new SingleTap() {
			@Override
			public void onSingleTap(TextData t) {
			}
		});

		canvasTextView.setViewSelectedListener(new ViewSelectedListener() {
			@Override
			public void setSelectedView(CanvasTextView view) {
				//设置原来的StickerView/CanvasTextView失去焦点
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(false);
				} else if (mCurrentView instanceof CanvasTextView) {
					((CanvasTextView) mCurrentView).setTextSelected(false);
				}

				mCurrentView = view;

				//设置新的StickerView/CanvasTextView获得焦点
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(true);
				} else if (mCurrentView instanceof CanvasTextView) {
					((CanvasTextView) mCurrentView).setTextSelected(true);
					sticker_layout.setVisibility(View.INVISIBLE);
					text_layout.setVisibility(View.VISIBLE);
					btn_add_text.setText("点击此处修改文字");

					// Pointing currentTextData at this view's TextData makes picker callbacks and
					// the add-text button edit this text.
					currentTextData = textData;
					colorAdapter.setSelectedPosition(CollageActivity.this.currentTextData.colorPosition);
					setFontViewBg(CollageActivity.this.currentTextData.fontPosition);
				}
				// 置顶选中Sticker View
				int currentIndex = mViews.indexOf(view);
				if (currentIndex == mViews.size() - 1) {
					return;
				}
				if (currentIndex >= 0) {
					CanvasTextView removedCanvasTextView = (CanvasTextView) mViews.remove(currentIndex);
					Bitmap removedBitmap = bitmapStickers.remove(currentIndex);
					removedCanvasTextView.setTag(mViews.size());
					mViews.add(removedCanvasTextView);
					bitmapStickers.add(removedBitmap);
				}
			}
		});
		canvasTextView.setRemoveTextListener(new RemoveTextListener() {
			public void onRemove() {
				// The index is taken before either removal so both lists lose the same slot;
				// afterwards the pickers and the button label return to default mode.
				int index = mViews.indexOf(canvasTextView);
				mViews.remove(index);
				bitmapStickers.remove(index);
				mainLayout.removeView(canvasTextView);
				mCurrentView = null;
				// 恢复到默认值
				currentTextData = null;
				colorAdapter.setSelectedPosition(0);
				defaultColor = colorAdapter.getSelectedColor(0);
				setFontViewBg(0);
				setTextDataFont(0);
				btn_add_text.setText("点击此处添加内容");
			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



		mainLayout.addView(canvasTextView, lp);
		mViews.add(canvasTextView);

		// This placeholder only keeps bitmapStickers aligned with mViews; saveBitmap draws text
		// views from their TextData instead.
		Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover_default);
		bitmapStickers.add(coverBitmap);

		// The new text becomes the current edit target, so the next picker changes apply to it.
		currentTextData = textData;
		setCurrentEdit(canvasTextView);
	}



	/**
	 * Canvas beneath the overlays: draws the white drawing area and any textDataList text, takes
	 * touches on empty canvas to clear the selection, and renders the saved image.
	 */
	class CollageView extends View {

		Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		static final float RATIO_CONSTANT = 1.25f;
		int backgroundMode;

		Matrix identityMatrix;

		// 拼图的边界,实际区域比view会小一圈
		float yscale;
		float xscale;

		// 图片的缩放比例
		float sizeScale;

		int padding;

		// 保存时需要
		int offsetY;
		int offsetX;


		public CollageView(Context context, int width, int height) {
			super(context);

			patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			patternPaint.setColor(Color.WHITE);

			identityMatrix = new Matrix();
			identityMatrix.reset();

			yscale = 1f;
			xscale = 1f;
			sizeScale = 1f;
			padding = 10;

			// Reused by onDraw for every textDataList entry instead of allocating a matrix per
			// frame.
			textMatrix = new Matrix();

			drawingAreaRect = new RectF();

			// Only mode 1 is checked, and it paints the white background rectangle.
			backgroundMode = 1;

			calculateOffset();
		}

		/**
		 * Centers the scaled drawing area: with scales of 1 both offsets are 0; with width 1080
		 * and xscale 0.9, offsetX = (1080-972)/2 = 54.
		 */
		private void calculateOffset() {
			offsetX = (int) ((width - xscale * width) / 2f);
			offsetY = (int) ((height - yscale * height) / 2f);
		}

		RectF drawingAreaRect;

		/**
		 * Renders the overlays into a new bitmap whose longer side matches the save limit, then
		 * writes it as a JPEG; returns an empty string on every path.
		 */
		public String saveBitmap(int width, int height) {

			int newWidth = (int) (width * collageView.xscale);
			int newHeight = (int) (height * collageView.yscale);

			// Scales the longer side up or down to the save limit; for 1080x1380 with a limit of
			// 2048, scale is about 1.484 and the output is about 1602x2048.
			float scale = (float) Utility.maxSizeForSave(CollageActivity.this, 2048.0f) / Math.max(newWidth, newHeight);

			int scaledWidth = (int) (newWidth * scale);
			int scaledHeight = (int) (newHeight * scale);

			// Falls back to the unscaled size when scaling yields zero or less, for example when
			// the limit is 0.
			if(scaledWidth <= 0){
				scaledWidth = newWidth;
			}

			if(scaledHeight <= 0){
				scaledHeight = newHeight;
			}

			Bitmap bmp = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bmp);

			// reset the canvas extents
			Matrix identity = new Matrix();
			identity.reset();
			// Maps view coordinates to output pixels, so the background below is drawn in view
			// units.
			identity.preScale(scale, scale);
			canvas.setMatrix(identity);

			if (backgroundMode == 1) {
				// 画背景
				canvas.drawRect(offsetX, offsetY, newWidth, newHeight, patternPaint);
			}


			// Adds sizeScale about the output center; with sizeScale 1 the matrix stays a plain
			// output scale.
			identity.postScale(sizeScale, sizeScale, scaledWidth / 2f, scaledHeight / 2f);
			identity.preTranslate(0, 0);

			canvas.setMatrix(identity);


			// Clears the edit state of the selected overlay before rendering; mCurrentView itself
			// stays set.
			if(mCurrentView != null){
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(false);
				} else if (mCurrentView instanceof CanvasTextView) {
					((CanvasTextView) mCurrentView).setTextSelected(false);
				}
			}

			if (mViews != null && mViews.size() > 0) {
				// Draws in list order, so overlays moved to the end on selection paint over
				// earlier ones.
				for(int index = 0; index < mViews.size(); index++){
					View view = mViews.get(index);
					if(view instanceof StickerView){
						// 绘制StickerView
						canvas.setMatrix(identity);
						StickerView stickerView = (StickerView)view;
						Matrix matrix = stickerView.getBitmapMatrix();
						// drawBitmap concatenates the sticker's own matrix onto identity, so the
						// view transform is applied first and the output scale after it.
						canvas.drawBitmap(bitmapStickers.get(index), matrix, null);
					}

					else if (view instanceof CanvasTextView) {
						// 绘制CanvasTextView
						Matrix transformMatrix = new Matrix();
						CanvasTextView canvasTextView = (CanvasTextView) view;
						TextData textData = canvasTextView.getTextData();
						// Text is placed by its canvasMatrix followed only by the output scale;
						// sizeScale is not applied here.
						transformMatrix.set(textData.canvasMatrix);
						transformMatrix.postScale(scale, scale);

						canvas.setMatrix(transformMatrix);
						canvas.drawText(textData.message, textData.xPos, textData.yPos, textData.textPaint);
					}
				}
			}

			if(textDataList != null){
				for (int i = 0; i < textDataList.size(); i += 1) {
					Matrix transformMatrix = new Matrix();

					transformMatrix.set(textDataList.get(i).imageSaveMatrix);
					// textDataList entries are shifted back by the drawing-area offset before
					// scaling to output size.
					transformMatrix.postTranslate(-offsetX, -offsetY);
					transformMatrix.postScale(scale, scale);

					canvas.setMatrix(transformMatrix);

					canvas.drawText(textDataList.get(i).message, textDataList.get(i).xPos,
							textDataList.get(i).yPos, textDataList.get(i).textPaint);
				}
			}


			// The name is built from month, day, hour, minute, second and millisecond, without the
			// year.
			String filename = new SimpleDateFormat("MMddHHmmssSSS").format(new Date()) + ".jpg";
			OutputStream stream;
			try {
				// From Android 10 on, without legacy storage, the JPEG goes to a content Uri from
				// DownloadSaveImg; if no Uri is created, a failure toast is shown and the method
				// returns. Otherwise it is written to galleryPath, whose directory is created
				// first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
					Uri uri = DownloadSaveImg.createImageUri(context, filename, ".jpg");
					if(uri == null){
						Util.showRedToast("图片保存失败！");
						return "";
					}
					stream = context.getContentResolver().openOutputStream(uri);
				} else {
					File filepath = new File(DownloadSaveImg.galleryPath);
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					stream = new FileOutputStream(DownloadSaveImg.galleryPath + File.separator + filename);
				}


				// 输出文件
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				stream.flush();
				stream.close();

				// The dialog, toast and interstitial ad appear only after the JPEG has been
				// written at quality 90 and the stream closed; any exception before that shows the
				// failure toast instead.
				MyDialog dialog = new MyDialog(CollageActivity.this);
				dialog.setTitleText("提示");
				dialog.setContentText("保存成功，可前往相册查看");
				dialog.hideCancelButton();
				dialog.setDetermineText("确定");
				dialog.setBackOnClickListener(() -> {dialog.dismiss();});
				dialog.setDetermineOnClickListener(() -> {dialog.dismiss();});
				dialog.show();

				Util.showGreenToast("保存成功，可前往相册查看");

				MyApplication.get().showSaveInterAd(CollageActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				Util.showRedToast("图片保存失败！");
			}

			// Reached after either a successful write or a caught failure.
			bmp.recycle(); // free up memory

			return "";
		}

		/**
		 * Paints the background within drawingAreaRect and, when showText is set, each
		 * textDataList entry with its imageSaveMatrix, resetting the matrix after each one.
		 */
		@Override
		public void onDraw(android.graphics.Canvas canvas) {



			int width = this.getWidth();
			int height = this.getHeight();

			canvas.save();

			drawingAreaRect.set(offsetX, offsetY, offsetX + xscale * width, offsetY + yscale * height);
			if (backgroundMode == 1) {
				// 画背景
				canvas.drawRect(drawingAreaRect, patternPaint);
			}

			// 保存图层
			int tempLayerId = 0;
			if (showText) {
				tempLayerId = canvas.saveLayer(0, 0, width / sizeScale, height / sizeScale, null, Canvas.ALL_SAVE_FLAG);
			}

			// 绘制文字
			if (showText) {
				canvas.restoreToCount(tempLayerId);
				for (int i = 0; i < textDataList.size(); i++) {
					// 根据变换后的matrix绘制相应的文字
					textMatrix.set(textDataList.get(i).imageSaveMatrix);
					canvas.setMatrix(textMatrix);

					canvas.drawText(textDataList.get(i).message, textDataList.get(i).xPos,
							textDataList.get(i).yPos, textDataList.get(i).textPaint);

					canvas.setMatrix(identityMatrix); // 重置matrix
				}
			}
		}

		/**
		 * Any touch that reaches the bare canvas clears the selection, returns the pickers to
		 * default mode, and consumes the gesture by returning true.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(mCurrentView != null){
				//失去焦点
				if (mCurrentView instanceof StickerView) {
					((StickerView) mCurrentView).setInEdit(false);
				} else if (mCurrentView instanceof CanvasTextView) {
					((CanvasTextView) mCurrentView).setTextSelected(false);
					// Clearing this before setTextDataFont(0) below makes that call update the
					// defaults rather than the deselected text.
					currentTextData = null; // 设置为空表示默认状态
				}

				// 恢复到默认值
				setFontViewBg(0);
				setTextDataFont(0);
				colorAdapter.setSelectedPosition(0);
				defaultColor = colorAdapter.getSelectedColor(0);
				mCurrentView = null;
				btn_add_text.setText("点击此处添加内容");
			}

			return true;
		}

		Matrix textMatrix;
	}



	@Override
	protected int getLayout() {
		return R.layout.activity_collage;
	}



	/**
	 * doInBackground only posts saveBitmap to the UI thread, because it draws views and shows
	 * dialogs; the task returns without waiting for it.
	 */
	private class SaveImageTask extends AsyncTask<Object, Object, Object>{
		String resultPath = null;


		@Override
		protected Object doInBackground(Object... params) {
			CollageActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {

						// 保存Bitmap
						collageView.saveBitmap(width, height);

				}
			});

			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}


	/**
	 *
	 * 1. 增加文本
	 */
	public void addCanvasTextView(TextData textData) {
		// Hides the textDataList text, raises the fragment container above the canvas, and opens
		// FontFragment with the TextData in its arguments. The listener is set right after commit,
		// which is scheduled rather than run at once.
		showText = false;
		collageView.invalidate();
		findViewById(R.id.collage_text_view_fragment_container).bringToFront();

		fontFragment = new FontFragment();
		Bundle args = new Bundle();
		args.putSerializable("text_data", textData);
		fontFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.collage_text_view_fragment_container,
				fontFragment, "FONT_FRAGMENT").commit();

		fontFragment.setFontChoosedListener(fontChoosedListener);
	}


	/**
	 * onOk closes the fragment, then compares by reference: the current TextData updates the
	 * selected view, and any other object becomes a new text overlay.
	 */
	FontFragment.FontChoosedListener fontChoosedListener = new FontFragment.FontChoosedListener() {

		@Override
		public void onOk(TextData textData) {
			// 隐藏字体选择Fragment
			getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();

			if (textData == currentTextData) {
				//更改成新的字体效果
				((CanvasTextView)mCurrentView).setNewTextData(textData);
			} else {
				// 将新的字体显示到画布上
				addCanvasView(textData);
			}
		}
	};

	/**
	 * Clears the edit state of the previous overlay and sets it on the given view; a view that is
	 * neither type just becomes mCurrentView.
	 */
	private void setCurrentEdit(View view) {
		//将原来的StickerView设置为不编辑状态
		if (mCurrentView != null) {
			if (mCurrentView instanceof StickerView) {
				((StickerView) mCurrentView).setInEdit(false);
			} else if (mCurrentView instanceof CanvasTextView) {
				((CanvasTextView) mCurrentView).setTextSelected(false);
			}
		}

		mCurrentView = view;
		//将当前的StickerView设置为编辑状态
		if (mCurrentView instanceof StickerView) {
			((StickerView) mCurrentView).setInEdit(true);
		} else if (mCurrentView instanceof CanvasTextView) {
			((CanvasTextView) mCurrentView).setTextSelected(true);
		}
	}

	/**
	 * Shared click handler: font buttons are matched first, and the other ids switch between the
	 * sticker and text panels or the body and face lists.
	 */
	public void myClickHandler(View view) {
		int viewId = view.getId();
		int index = getFontViewIndex(viewId);
		if (index != -1) {
			setFontViewBg(index);
			// 更改当前对应的字体
			setTextDataFont(index);
		} else if (viewId == R.id.button_collage_sticker) {
			sticker_layout.setVisibility(View.VISIBLE); // 显示
			text_layout.setVisibility(View.INVISIBLE); // 隐藏
		} else if (viewId == R.id.button_collage_text) {
			sticker_layout.setVisibility(View.INVISIBLE); // 隐藏
			text_layout.setVisibility(View.VISIBLE); // 显示
		} else if (viewId == R.id.button_collage_body){
			recyclerViewBody.setVisibility(View.VISIBLE);
			recyclerViewFace.setVisibility(View.INVISIBLE);
		} else if (viewId == R.id.button_collage_face){
			recyclerViewBody.setVisibility(View.INVISIBLE);
			recyclerViewFace.setVisibility(View.VISIBLE);
		}
	}


	// 根据字体id返回下标
	private int getFontViewIndex(int id) {
		// Returns the font button's position, 0 to 7, or -1 for any other id.
		for (int i = 0; i < fontButtonIdList.length; ++i) {
			if (id == fontButtonIdList[i]) {
				return i;
			}
		}
		return -1;
	}

	private void setTextDataFont(int pos) {
		// pos indexes fontPathList; the font goes to the selected text view when a text is being
		// edited, otherwise it becomes the default for new text.
		Typeface typeface = FontCache.get(context, State.getInstance().fontPathList[pos]);
		if (currentTextData != null) {
			if (mCurrentView instanceof CanvasTextView) {
				((CanvasTextView) mCurrentView).setTextFont(typeface);
				currentTextData.fontPosition = pos;
			}
		} else {
			defaultFont = typeface;
			defaultFontPos = pos;
		}
	}

	// 指定index的背景色设为选中状态
	private void setFontViewBg(int index) {
		// 重置背景
		for (int i = 0; i < fontViewArray.length; ++i) {
			// Resets all eight buttons and then highlights one, so index must lie between 0 and 7.
			fontViewArray[i].setBackgroundResource(R.drawable.selector_collage_ratio_button);
		}

		// 设置选中的背景
		fontViewArray[index].setBackgroundResource(R.drawable.collage_ratio_bg_pressed);
	}


}
