/*
 * Builds the statistics screen as a ViewPager fed by EstatisticaSimuladoItemAdapter, using the
 * pages from the application object, with a SlidingTabLayout on top showing one tab per page.
 */
package com.velreno.simuladoja_enem.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.adapters.EstatisticaSimuladoItemAdapter;
import com.velreno.simuladoja_enem.controllers.extras.SlidingTabLayout;

/**
 * Estatísticas em abas, uma por período (semana, mês, total).
 */
public class EstatisticaSimuladoAba extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.estatistica_simulado_aba, container, false);
        getActivity().setTitle(getString(R.string.menu_item_estatisticas));

        ViewPager vwPaginas = (ViewPager) view.findViewById(R.id.vwPaginas);
        // The pages are nested fragments, so the adapter gets the child fragment manager.
        vwPaginas.setAdapter(new EstatisticaSimuladoItemAdapter(getChildFragmentManager(), getActivity(), SimuladoJaAplicacao.getInstance().getPaginasEstatisticas()));

        SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        tabs.setBackgroundColor(getResources().getColor(R.color.tabBackground));
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.tabIndicador));
        // Spreads the tabs evenly across the bar.
        tabs.setDistributeEvenly(true);
        // Called after the pager has its adapter, because the tabs are built from that pager.
        tabs.setViewPager(vwPaginas);

        return view;
    }
}
