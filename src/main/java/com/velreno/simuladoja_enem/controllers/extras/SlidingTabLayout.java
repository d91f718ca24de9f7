/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip. Tabs are built once, in
 * setViewPager, from the adapter's count and titles at that moment. A listener on the pager
 * redraws the indicator and scrolls to the selected tab, then forwards each event to the optional
 * ouvinte. onLayout and onPageSelected share the rolarParaAbaAtual flag so that the first scroll
 * to the current page is not undone.
 */
package com.velreno.simuladoja_enem.controllers.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Abas com os títulos das páginas de um ViewPager. Tocar numa aba abre a sua página; a aba da
 * página atual fica sublinhada na cor do indicador.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The single child of the scroll view; it holds the tab TextViews in page order.
     */
    private final LinearLayout faixa;
    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener ouvinte;
    private boolean distribuirIgualmente;
    /**
     * True from setViewPager until the first layout that finds the current tab.
     */
    private boolean rolarParaAbaAtual;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets faixa stretch to the visible width, which the even weights need.
        // Without setWillNotDraw(false), onDraw would be skipped and the indicator would not
        // appear.
        setFillViewport(true);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        faixa = new LinearLayout(context);
        addView(faixa, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectedIndicatorColors(int... cores) {
        // Only the first color is used, so at least one must be passed.
        paint.setColor(cores[0]);
        invalidate();
    }

    public void setDistributeEvenly(boolean distribuirIgualmente) {
        // Read only when the tabs are built, so it must be set before setViewPager.
        this.distribuirIgualmente = distribuirIgualmente;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener ouvinte) {
        this.ouvinte = ouvinte;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (ouvinte != null)
                    ouvinte.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Invalidating redraws the underline beneath the newly current tab.
                invalidate();
                View aba = faixa.getChildAt(position);
                if (aba != null && !rolarParaAbaAtual)
                    smoothScrollTo(aba.getLeft(), 0);
                if (ouvinte != null)
                    ouvinte.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (ouvinte != null)
                    ouvinte.onPageScrollStateChanged(state);
            }
        });
        criarAbas();
        rolarParaAbaAtual = true;
    }

    private void criarAbas() {
        faixa.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The padding is 12 dp in pixels; for example, density 2 gives 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView aba = new TextView(getContext());
            aba.setText(adapter.getPageTitle(i));
            aba.setGravity(Gravity.CENTER);
            aba.setPadding(padding, padding, padding, padding);
            aba.setTextColor(Color.WHITE);
            aba.setTypeface(Typeface.DEFAULT_BOLD);
            final int posicao = i;
            aba.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(posicao);
                }
            });
            if (distribuirIgualmente)
                faixa.addView(aba, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            else
                faixa.addView(aba);
        }
    }

    /**
     * A aba da página atual só tem posição depois do layout: ao abrir numa página adiantada, a
     * faixa rola até ela uma vez, aqui e sem animação; antes disso onPageSelected não rola, senão
     * a animação rumo à posição 0 desfaria esta no primeiro quadro.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ViewGroup.getChildAt returns null for an out-of-range index such as -1, so no pager or
        // no tab skips the scroll.
        View aba = faixa.getChildAt(viewPager != null ? viewPager.getCurrentItem() : -1);
        if (rolarParaAbaAtual && aba != null) {
            rolarParaAbaAtual = false;
            scrollTo(aba.getLeft(), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View aba = (viewPager != null ? faixa.getChildAt(viewPager.getCurrentItem()) : null);
        if (aba != null)
            canvas.drawRect(aba.getLeft(), getHeight() - 6, aba.getRight(), getHeight(), paint);
    }
}
