/*
 * Holds seven adjustments in a fixed order that matches both the rows and the filter chain built
 * by getFilterConfig, so each model's index addresses its own filter in the renderer. Tapping a
 * row makes it current, tells the listener and moves the highlight; setIntensity then turns a
 * slider fraction into that filter's value.
 */
package com.aldavik.pixart.features.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.PhotoEditor;

/**
 * Grid of adjustments (brightness, contrast, ...). Together they form one multi-filter renderer
 * config; item i is the config's i-th filter, whose value the slider sets.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {
    public final Context context;
    public final AdjustListener listener;
    public final List<AdjustModel> adjustModels = new ArrayList<>();
    /**
     * Row of the current adjustment; it starts at 0, so Brightness is highlighted until a tap.
     */
    public int selectedIndex;

    public AdjustAdapter(Context context, AdjustListener listener) {
        this.context = context;
        this.listener = listener;
        adjustModels.add(new AdjustModel(0, "Brightness", "brightness", -1f, 0f, 1f));
        adjustModels.add(new AdjustModel(1, "Contrast", "contrast", 0.1f, 1f, 3f));
        adjustModels.add(new AdjustModel(2, "Saturation", "saturation", 0f, 1f, 3f));
        adjustModels.add(new AdjustModel(3, "Sharpen", "sharpen", -1f, 0f, 10f));
        adjustModels.add(new AdjustModel(4, "Exposure", "exposure", -2f, 0f, 2f));
        adjustModels.add(new AdjustModel(5, "Hue", "hue", -2f, 0f, 2f));
        // Each row takes an index, a label, a filter command, then the minimum, neutral and
        // maximum values.
        adjustModels.add(new AdjustModel(6, "Warmth", "whitebalance", -1f, 0f, 1f));
    }

    /** The config of all adjustments at their neutral values. */
    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustModel model : adjustModels) {
            // Floats print with a decimal point, so the result starts "@adjust brightness 0.0
            // @adjust contrast 1.0 ..."; trim drops the final trailing space.
            config.append("@adjust ").append(model.command).append(' ').append(model.originValue).append(' ');
        }
        return config.toString().trim();
    }

    public AdjustModel getCurrentAdjustModel() {
        return adjustModels.get(selectedIndex);
    }

    public void setSelectedAdjust(int index) {
        selectedIndex = index;
        // The listener hears first, then every row is rebound so the old highlight goes and the
        // new one shows.
        listener.onAdjustSelected(adjustModels.get(index));
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(adjustModels.get(position).name);
        holder.name.setTextColor(position == selectedIndex ? context.getResources().getColor(R.color.colorAccent) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return adjustModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtAdjustName);
            // The layout position at the time of the tap is used as the adjustment's index.
            itemView.setOnClickListener(v -> setSelectedAdjust(getLayoutPosition()));
        }
    }

    public static class AdjustModel {
        public final int index;
        public final String name, command;
        public final float minValue, originValue, maxValue;
        /** The slider position as a fraction 0..1; 0.5 is the neutral value. */
        public float slierIntensity = 0.5f;

        public AdjustModel(int index, String name, String command, float minValue, float originValue, float maxValue) {
            this.index = index;
            this.name = name;
            this.command = command;
            this.minValue = minValue;
            this.originValue = originValue;
            this.maxValue = maxValue;
        }

        /** Slider 0..0.5 maps min..neutral, 0.5..1 maps neutral..max, into this item's renderer value. */
        public void setIntensity(PhotoEditor editor, float fraction, boolean process) {
            slierIntensity = fraction;
            // Example for Contrast (0.1, 1, 3): fraction 0.25 gives 0.1 + 0.9 × 0.5 = 0.55, 0.5
            // gives 1, and 0.75 gives 1 + 2 × 0.5 = 2.
            float intensity = fraction <= 0.5f ? minValue + (originValue - minValue) * fraction * 2
                    : originValue + (maxValue - originValue) * (fraction - 0.5f) * 2;
            // index picks which filter in the chain gets the value; process is passed through to
            // the surface view.
            editor.glSurfaceView.setFilterIntensityForIndex(intensity, index, process);
        }
    }
}
