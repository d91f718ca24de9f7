/*
 * Lays out children left to right and wraps them into rows within the available width. onMeasure
 * and onLayout share one walk, posicionar. The measure pass sizes each child and sums the row
 * heights. The layout pass reuses those measured sizes to place each child at the same rows.
 */
package com.velreno.simuladoja_enem.controllers.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Coloca os filhos lado a lado e passa para a linha seguinte quando não cabem na largura.
 */
public class HorizontalFlowLayout extends ViewGroup {
    /**
     * The gap in pixels after each child in a row and between rows.
     */
    private static final int ESPACO = 8;

    public HorizontalFlowLayout(Context context) {
        super(context);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largura = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width, no row can exceed Integer.MAX_VALUE, so every child stays on
        // one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            largura = Integer.MAX_VALUE;
        int altura = posicionar(largura - getPaddingLeft() - getPaddingRight(), false, widthMeasureSpec);
        setMeasuredDimension(resolveSize(largura == Integer.MAX_VALUE ? 0 : largura, widthMeasureSpec),
                resolveSize(altura + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        posicionar(r - l - getPaddingLeft() - getPaddingRight(), true, 0);
    }

    /**
     * Percorre os filhos em linhas; mede ou posiciona cada um e devolve a altura ocupada.
     */
    private int posicionar(int largura, boolean posicionar, int widthMeasureSpec) {
        int x = 0, y = 0, alturaLinha = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            if (filho.getVisibility() == GONE)
                continue;
            if (!posicionar)
                measureChild(filho, MeasureSpec.makeMeasureSpec(Math.max(largura, 0), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = filho.getMeasuredWidth(), h = filho.getMeasuredHeight();
            // Wrap example, width 100, children 40 wide, gap 8: the first child goes at x 0, the
            // second at x 48, and the third would end at 136, so it moves to a new row at y = row
            // height + 8. The x > 0 test keeps a child wider than the row alone on its own row
            // instead of leaving an empty row.
            if (x > 0 && x + w > largura) {
                x = 0;
                y += alturaLinha + ESPACO;
                alturaLinha = 0;
            }
            if (posicionar)
                filho.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + ESPACO;
            alturaLinha = Math.max(alturaLinha, h);
        }
        return y + alturaLinha;
    }
}
