/*
 * Feeds a ViewPager with one SimuladoQuestaoAba per question, passing each Questao and the shared
 * view-only flag through the fragment's argument Bundle. FragmentStatePagerAdapter keeps only
 * nearby pages alive, so getItem builds a fresh fragment each time the pager needs a page.
 */
package com.velreno.simuladoja_enem.controllers.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.SimuladoQuestaoAba;
import com.velreno.simuladoja_enem.models.entities.Questao;

import java.util.ArrayList;

public class SimuladosQuestoesAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<Questao> questoes;
    /**
     * The same flag is written into every page's Bundle, so all pages are either view-only or
     * answerable.
     */
    private boolean isVisualizando = false;

    public SimuladosQuestoesAdapter(FragmentManager fm, Context context,
                                    ArrayList<Questao> questoes, boolean isVisualizando) {
        super(fm);

        this.context = context;
        this.questoes = questoes;
        this.isVisualizando = isVisualizando;
    }

    @Override
    public Fragment getItem(int position) {
        // When the list is null the fragment gets no arguments; getCount then returns 0, so the
        // pager requests no pages.
        SimuladoQuestaoAba simuladoQuestaoAba = new SimuladoQuestaoAba();
        if (questoes != null) {
            Questao questao = questoes.get(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable(SimuladoJaAplicacao.SIMULADO_QUESTAO, questao);
            //indica se a questão está sendo apenas visualizada
            bundle.putBoolean(SimuladoJaAplicacao.SIMULADO_IS_VISUALIZANDO, isVisualizando);

            simuladoQuestaoAba.setArguments(bundle);
        }
        //Retornando aba
        return simuladoQuestaoAba;
    }

    @Override
    public int getCount() {
        if (questoes == null) {
            return 0;
        } else {
            return questoes.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Questao questao = questoes.get(position);
        // A null entry in the list yields an empty tab title.
        if (questao != null) {
            return questao.getTitulo();
        } else {
            return "";
        }
    }

}
