/*
 * Draws a section title row with an arrow and keeps an open or closed flag. expandir and recolher
 * change only that flag and the arrow icon. Showing or hiding the section's content is left to the
 * caller. The constructor does not set the arrow, so it shows the layout's image until one of
 * these methods is called.
 */
package com.velreno.simuladoja_enem.controllers.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreno.simuladoja_enem.R;

/**
 * Título de uma seção que abre e fecha; a seta acompanha o estado. Começa aberta.
 */
public class TituloExpandableView extends LinearLayout {
    public boolean isExpandido = true;
    private ImageView imgSeta;

    public TituloExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is in raw pixels.
        setPadding(0, 24, 0, 24);
        LayoutInflater.from(context).inflate(R.layout.titulo_expandable_view, this, true);
        imgSeta = (ImageView) findViewById(R.id.imgSeta);
    }

    public void expandir() {
        isExpandido = true;
        imgSeta.setImageResource(R.drawable.ic_seta_cima);
    }

    public void recolher() {
        isExpandido = false;
        imgSeta.setImageResource(R.drawable.ic_seta_baixo);
    }
}
