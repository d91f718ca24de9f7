// Stand-in do MPAndroidChart (renderizador, não servido aqui): barras com a sua cor.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * As cores vêm de recursos; vale a primeira.
     */
    public void setColors(int[] colors, Context context) {
        if (colors.length > 0)
            color = context.getResources().getColor(colors[0]);
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }
}
