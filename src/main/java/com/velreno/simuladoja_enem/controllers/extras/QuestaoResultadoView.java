/*
 * Shows one question number in the result, inflating its layout into itself. The public tvTexto
 * holds the text, and each setter only repaints tvTexto's background. The last setter called
 * decides whether it shows correct, wrong or unanswered.
 */
package com.velreno.simuladoja_enem.controllers.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreno.simuladoja_enem.R;

/**
 * O número de uma questão no resultado, na cor de acerto, erro ou não respondida.
 */
public class QuestaoResultadoView extends FrameLayout {
    public TextView tvTexto;

    public QuestaoResultadoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.questao_resultado_view, this, true);
        tvTexto = (TextView) findViewById(R.id.tvTexto);
    }

    public void setAcertouQuestao() {
        tvTexto.setBackgroundColor(getResources().getColor(R.color.simulado_resolvido_grafico_acerto_otimo));
    }

    public void setErrouQuestao() {
        tvTexto.setBackgroundColor(getResources().getColor(R.color.simulado_resolvido_grafico_acerto_ruim));
    }

    public void setNaoRespondeuQuestao() {
        tvTexto.setBackgroundColor(getResources().getColor(R.color.questao_nao_respondida));
    }
}
