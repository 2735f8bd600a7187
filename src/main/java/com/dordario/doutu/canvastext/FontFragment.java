/*
 * Shows a text-entry screen for creating or editing a TextData. onCreateView takes a serialized
 * TextData from the "text_data" argument, or builds a new one sized from a dimension resource and
 * centred, and puts its message in the EditText. A TextWatcher keeps the cursor at the end and
 * shows the clear button only while there is text. Pressing OK writes the typed text into the
 * TextData, clears the field, hides the keyboard and hands the TextData to the
 * FontChoosedListener, which must be set through setFontChoosedListener beforehand. Empty input is
 * refused with a toast, and cancel removes the fragment.
 */
package com.dordario.doutu.canvastext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dordario.doutu.R;
import com.perfectgames.mysdk.Util;

public class FontFragment extends Fragment implements OnClickListener {

	private static final String TAG = "FontFragment";
	TextData textData;
	Activity activity;
	EditText editText;
	Button btnClear;

	FontChoosedListener fontChoosedListener;

	public FontFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_font, container, false);
		activity = getActivity();

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			textData = (TextData) bundle.getSerializable("text_data");
		}

		btnClear = view.findViewById(R.id.button_clear);
		editText = view.findViewById(R.id.edittext_font);
		// Extra flags are ORed onto the existing input type to switch off suggestions.
		editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change moves the cursor to the end; afterTextChanged repeats this and then
				// updates the clear button.
				editText.setSelection(editText.getText().length());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editText.setSelection(editText.getText().length());
				setClearButtonVisible();
			}
		});
		editText.setFocusableInTouchMode(true);
		// With no TextData in the arguments, a fresh one is built with the text size from the
		// myFontSize dimension.
		if (textData == null) {
			textData = new TextData(activity.getResources().getDimension(
					R.dimen.myFontSize));
            // The text's bounds are centred in an area as wide as the screen and as tall as the
            // density times 460 plus 0.5, so density 2.0 gives 920.5. The empty string has zero
            // bounds, so a 1080-pixel screen gives xPos 540 and yPos 460.25.
            float screenWidth = getResources().getDisplayMetrics().widthPixels;
            float screenHeight = (getResources().getDisplayMetrics().density * 460.0f + 0.5f);
			Rect bounds = new Rect();
			textData.textPaint.getTextBounds("", 0, 0, bounds);
			textData.xPos = screenWidth / 2 - bounds.width() / 2;
			textData.yPos = screenHeight / 2 - bounds.height() / 2;
			editText.setText("");
		} else {

            float screenWidth = getResources().getDisplayMetrics().widthPixels;
            float screenHeight = (getResources().getDisplayMetrics().density * 460.0f + 0.5f);
			Rect bounds = new Rect();
			// Only an empty message is recentred; a non-empty message keeps the xPos and yPos it
			// arrived with.
			if (textData.message.equals("")) {
				textData.textPaint.getTextBounds(textData.message, 0,
						textData.message.length(), bounds);
				textData.xPos = screenWidth / 2 - bounds.width() / 2;
				textData.yPos = screenHeight / 2 - bounds.height() / 2;
				editText.setText(textData.message);
			} else {
				textData.textPaint.getTextBounds("", 0, 0, bounds);
				editText.setText(textData.message);
			}

			Log.e(TAG, textData.message);
		}
		view.findViewById(R.id.button_font_ok).setOnClickListener(this);
		view.findViewById(R.id.button_font_cancel).setOnClickListener(this);
		btnClear.setOnClickListener(this);

		return view;
	}

	public void setFontChoosedListener(FontChoosedListener fontChoosedListener) {
		this.fontChoosedListener = fontChoosedListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}

	private void setClearButtonVisible() {
		if (editText.length() < 1) {
			btnClear.setVisibility(View.GONE);
		} else {
			btnClear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_font_ok) {
			String insertText = editText.getText().toString();
			// Empty input shows a toast and returns, leaving textData untouched and the listener
			// uncalled.
			if (insertText.compareToIgnoreCase("") == 0
					|| insertText.length() == 0) {

				if(activity == null){
					activity = getActivity();
				}
				Util.showBlueToast(getString(R.string.canvas_text_enter_text));
				return;
			}
			if (insertText.length() == 0) {
				textData.message = "";
			} else {
				textData.message = insertText;
			}
			// The field is cleared only after its text is copied; this fires the watcher, which
			// hides the clear button.
			editText.setText("");

			((InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					editText.getWindowToken(), 0);

			// Without a listener the text still lands in textData, but nothing receives it and
			// only a short toast appears.
			if (fontChoosedListener != null) {
				fontChoosedListener.onOk(textData);
			}else{
				Toast.makeText(getActivity(),"Null",Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.button_clear) {
			editText.setText("");
		} else if (id == R.id.button_font_cancel) {
			// Cancel drops the edit by removing this fragment without calling the listener.
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onOk receives the same TextData object, now holding the typed message.
	 */
	public interface FontChoosedListener {
		void onOk(TextData textData);
	}
}
