// Stand-in do MPAndroidChart (renderizador, não servido aqui): a barra cresce da esquerda.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void desenharBarra(Canvas canvas, float fracao) {
        canvas.drawRect(0, 0, getWidth() * fracao, getHeight(), paint);
    }
}
