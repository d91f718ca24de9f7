// Stand-in do MPAndroidChart (renderizador, não servido aqui): os dados de um gráfico de barras.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private boolean drawValues = true;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
