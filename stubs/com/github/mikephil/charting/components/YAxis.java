// Stand-in do MPAndroidChart (renderizador, não servido aqui): um eixo de valores com mínimo e máximo.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinValue = 0f;
    private float axisMaxValue = 100f;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
