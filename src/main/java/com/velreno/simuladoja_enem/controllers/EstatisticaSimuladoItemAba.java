/*
 * Fills one statistics page. The page's PaginaPeriodo comes from the fragment arguments, and its
 * period type builds the filter whose result gives the question count, hits and percentage. The
 * consecutive-days and last-seven-days figures come from the application object and do not depend
 * on the page's period, so they read the same on every page.
 */
package com.velreno.simuladoja_enem.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.ListaFiltro;
import com.velreno.simuladoja_enem.models.entities.PaginaPeriodo;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

/**
 * Uma página de estatística: questões, acertos e porcentagem do período, a sequência de dias
 * seguidos e os últimos sete dias.
 */
public class EstatisticaSimuladoItemAba extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.estatistica_simulado_item_aba, container, false);
        // Needs arguments holding the page under SimuladoJaAplicacao.ESTATISTICA_PAGINA, or this
        // line fails.
        PaginaPeriodo pagina = (PaginaPeriodo) getArguments().getSerializable(SimuladoJaAplicacao.ESTATISTICA_PAGINA);
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();

        // Only this figure depends on the page's period type.
        SimuladoResolvido periodo = new SimuladoBus(getActivity()).ObterMediaPeriodo(new ListaFiltro(pagina.getTipoPeriodo()));
        ((TextView) view.findViewById(R.id.tvQuestoes)).setText(getString(R.string.estatistica_questoes, periodo.getQuestoesQuantidade()));
        ((TextView) view.findViewById(R.id.tvAcertos)).setText(getString(R.string.estatistica_acertos, periodo.getAcertosQuantidade(), periodo.getAcertosPorcentagemTexto()));

        // Shows the number of consecutive days and the question count for that streak.
        SimuladoResolvido consecutivos = aplicacao.getMediaDiasConsecutivos(getActivity());
        ((TextView) view.findViewById(R.id.tvDiasConsecutivos)).setText(getString(R.string.estatistica_dias_consecutivos, consecutivos.getDias(), consecutivos.getQuestoesQuantidade()));

        SimuladoResolvido seteDias = aplicacao.getMediaUltimosSeteDias(getActivity());
        ((TextView) view.findViewById(R.id.tvUltimosSeteDias)).setText(getString(R.string.estatistica_ultimos_sete_dias, seteDias.getQuestoesQuantidade(), seteDias.getAcertosQuantidade()));

        return view;
    }
}
