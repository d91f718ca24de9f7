// Stand-in do MPAndroidChart (renderizador, não servido aqui): desenha a primeira barra que recebe,
// de cima a baixo, com a altura proporcional ao valor entre o mínimo e o máximo do eixo esquerdo.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected BarData data;
    protected float fase = 1f;
    protected final Paint paint = new Paint();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDescription(String description) {
        setContentDescription(description);
    }

    public void setTouchEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Sem animação: a barra já aparece inteira.
     */
    public void animateY(int durationMillis) {
        fase = 1f;
        invalidate();
    }

    /**
     * A fração do valor da primeira barra entre o mínimo e o máximo do eixo, de 0 a 1.
     */
    protected float getFracaoBarra() {
        if (data == null || data.getDataSets().isEmpty() || data.getDataSets().get(0).getEntries().isEmpty())
            return 0f;
        float valor = data.getDataSets().get(0).getEntries().get(0).getY();
        float faixa = axisLeft.getAxisMaxValue() - axisLeft.getAxisMinValue();
        return Math.max(0f, Math.min(1f, (valor - axisLeft.getAxisMinValue()) / faixa)) * fase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fracao = getFracaoBarra();
        if (fracao <= 0f)
            return;
        paint.setColor(data.getDataSets().get(0).getColor());
        desenharBarra(canvas, fracao);
    }

    protected void desenharBarra(Canvas canvas, float fracao) {
        canvas.drawRect(0, getHeight() * (1 - fracao), getWidth(), getHeight(), paint);
    }
}
