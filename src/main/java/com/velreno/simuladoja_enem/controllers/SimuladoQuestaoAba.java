/*
 * Builds one question page from the fragment arguments: a header line naming the exam, the parts
 * of the statement, then one row per alternative. adicionarTrecho draws each statement or
 * alternative part as HTML text, an asset image, or both. carregarAlternativas clears and rebuilds
 * every alternative row from the questao field and colors it. In answering mode, a tap stores the
 * choice on questao, hands questao to the application singleton and rebuilds the rows so the
 * highlight moves.
 */
package com.velreno.simuladoja_enem.controllers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.QuestaoAlternativa;
import com.velreno.simuladoja_enem.models.entities.QuestaoTrecho;

/**
 * Uma página de questão: a prova, as partes do enunciado e as alternativas. Tocar numa alternativa
 * a escolhe. Ao só visualizar, ou com a resposta exibida, a certa e a escolhida ficam marcadas e
 * nada muda.
 */
public class SimuladoQuestaoAba extends Fragment {
    /**
     * Read in onCreateView. Taps change this same object, which is then passed to the application.
     */
    private Questao questao;
    private boolean isVisualizando;
    private LinearLayout lyAlternativas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simulado_questao_aba, container, false);

        // Arguments are required. Both keys are read with no null check on getArguments().
        questao = (Questao) getArguments().getSerializable(SimuladoJaAplicacao.SIMULADO_QUESTAO);
        isVisualizando = getArguments().getBoolean(SimuladoJaAplicacao.SIMULADO_IS_VISUALIZANDO);

        //Linha da prova
        TextView tvProva = (TextView) view.findViewById(R.id.tvProva);
        // Without a prova, the header keeps whatever the layout gives it. Example: banca B, orgao
        // O, ano N, tipo T and number Q give "B - O N - T - <campo_questao> Q". An empty tipo or
        // number drops that segment.
        if (questao.getProva() != null) {
            String textoProva = questao.getProva().getBanca() + " - " + questao.getProva().getOrgao() + " " + questao.getProva().getAno();
            if (!TextUtils.isEmpty(questao.getTipoProva()))
                textoProva += " - " + questao.getTipoProva();
            if (!TextUtils.isEmpty(questao.getNumeroQuestaoEdital()))
                textoProva += " - " + getString(R.string.campo_questao) + " " + questao.getNumeroQuestaoEdital();
            tvProva.setText(textoProva);
        }

        //Partes do enunciado
        LinearLayout lyEnunciados = (LinearLayout) view.findViewById(R.id.lyEnunciados);
        for (int i = 0; i < questao.getEnunciados().size(); i++)
            adicionarTrecho(lyEnunciados, questao.getEnunciados().get(i));

        // Kept as a field so that carregarAlternativas can clear and refill it after each tap.
        lyAlternativas = (LinearLayout) view.findViewById(R.id.lyAlternativas);
        carregarAlternativas();

        return view;
    }

    /**
     * Um texto em HTML e/ou uma imagem dos assets.
     */
    private void adicionarTrecho(LinearLayout destino, QuestaoTrecho trecho) {
        // Text and image are independent, so a part adds zero, one or two views, with the text
        // first.
        if (!TextUtils.isEmpty(trecho.getTextoHTML())) {
            TextView tvTexto = new TextView(getActivity());
            tvTexto.setText(Html.fromHtml(trecho.getTextoHTML()));
            // setPadding takes raw pixels, not density-independent units.
            tvTexto.setPadding(0, 4, 0, 4);
            destino.addView(tvTexto);
        }
        if (!TextUtils.isEmpty(trecho.getImagem())) {
            // The image field is a path inside the assets. If opening or decoding throws, the
            // exception is dropped and only the text view remains.
            try {
                ImageView imgTrecho = new ImageView(getActivity());
                imgTrecho.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open(trecho.getImagem())));
                imgTrecho.setAdjustViewBounds(true);
                destino.addView(imgTrecho);
            } catch (Exception e) {
                // Sem a imagem, a questão segue com o texto.
            }
        }
    }

    private void carregarAlternativas() {
        // Clearing first makes every call a full rebuild, so repeated taps never stack duplicate
        // rows.
        lyAlternativas.removeAllViews();
        // Either the view-only argument or the question's own flag puts the page in read-only
        // answer mode.
        boolean exibirResposta = isVisualizando || questao.getIsExibirResposta();

        for (int i = 0; i < questao.getAlternativas().size(); i++) {
            final QuestaoAlternativa alternativa = questao.getAlternativas().get(i);

            LinearLayout lyAlternativa = new LinearLayout(getActivity());
            lyAlternativa.setPadding(12, 12, 12, 12);
            TextView tvRotulo = new TextView(getActivity());
            tvRotulo.setText(alternativa.getRotulo() + ") ");
            tvRotulo.setTypeface(null, android.graphics.Typeface.BOLD);
            lyAlternativa.addView(tvRotulo);
            LinearLayout lyTrechos = new LinearLayout(getActivity());
            lyTrechos.setOrientation(LinearLayout.VERTICAL);
            for (int t = 0; t < alternativa.getTrechos().size(); t++)
                adicionarTrecho(lyTrechos, alternativa.getTrechos().get(t));
            lyAlternativa.addView(lyTrechos);

            // The correct alternative is tested first, so a correct choice shows the certa color
            // and a wrong choice shows errada. With answers hidden, only the chosen row gets
            // selecionada and the other rows keep no background.
            boolean escolhida = alternativa.getId() == questao.getAlternativaUsuarioId();
            if (exibirResposta && alternativa.getId() == questao.getAlternativaCertaId())
                lyAlternativa.setBackgroundColor(getResources().getColor(R.color.alternativa_certa));
            else if (exibirResposta && escolhida)
                lyAlternativa.setBackgroundColor(getResources().getColor(R.color.alternativa_errada));
            else if (escolhida)
                lyAlternativa.setBackgroundColor(getResources().getColor(R.color.alternativa_selecionada));

            // Listeners are attached only in answering mode, so rows ignore taps once the answer
            // is shown.
            if (!exibirResposta) {
                lyAlternativa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice must be set before the hand-off and the rebuild, because
                        // carregarAlternativas reads getAlternativaUsuarioId to color the rows.
                        questao.setAlternativaUsuarioId(alternativa.getId());
                        SimuladoJaAplicacao.getInstance().setNovaAlternativaQuestao(questao);
                        carregarAlternativas();
                    }
                });
            }
            lyAlternativas.addView(lyAlternativa);
        }
    }
}
