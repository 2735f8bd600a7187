/*
 * Shows twelve fixed colours as square swatches and remembers which one is selected. Tapping a
 * swatch selects it, redraws the row and passes the colour and its position to the listener.
 * setSelectedPosition selects a swatch without calling the listener.
 */
package com.dordario.doutu.collagelib;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of colour swatches for the text. The selected swatch is framed in selectedColor, the others
 * in transparentColor.
 */
public class ColorPickerAdapter extends MyRecylceAdapterBase<ColorPickerAdapter.ViewHolder> {

    /**
     * Positions 0 to 11 index this array in getSelectedColor, in binding and in the click handler,
     * and any other position throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xffe53935, 0xfffb8c00,
            0xfffdd835, 0xff43a047, 0xff00acc1, 0xff1e88e5, 0xff8e24aa, 0xffd81b60, 0xff6d4c41};

    private final MyAdapter.CurrentCollageIndexChangedListener listener;
    private final int transparentColor;
    private final int selectedColor;
    /**
     * Starts at 0, so black is framed until another swatch is chosen.
     */
    private int selectedPosition;

    public ColorPickerAdapter(MyAdapter.CurrentCollageIndexChangedListener listener, int transparentColor, int selectedColor) {
        this.listener = listener;
        this.transparentColor = transparentColor;
        this.selectedColor = selectedColor;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedColor(int position) {
        return COLORS[position];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        float density = viewGroup.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.75, 40 dp gives 110 px and 4 dp gives
        // 11 px.
        int size = (int) (40 * density + 0.5f);
        int frame = (int) (4 * density + 0.5f);
        FrameLayout item = new FrameLayout(viewGroup.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The padding leaves a border of the item's own background around the swatch, and that
        // border shows the selected or transparent frame.
        item.setPadding(frame, frame, frame, frame);
        View swatch = new View(viewGroup.getContext());
        item.addView(swatch, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(item, swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.swatch.setBackgroundColor(COLORS[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : transparentColor);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder when the click happens, not captured at
            // binding.
            int pos = holder.getAdapterPosition();
            // Redraws the whole row first so the old frame clears, then tells the listener.
            setSelectedPosition(pos);
            listener.onIndexChanged(COLORS[pos], pos);
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView, View swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
