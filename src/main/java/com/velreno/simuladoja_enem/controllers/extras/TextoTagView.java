package com.velreno.simuladoja_enem.controllers.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreno.simuladoja_enem.R;

/**
 * Uma etiqueta de texto, como as provas e matérias do resultado.
 */
public class TextoTagView extends FrameLayout {
    public TextView tvTexto;

    public TextoTagView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.texto_tag_view, this, true);
        tvTexto = (TextView) findViewById(R.id.tvTexto);
    }
}
