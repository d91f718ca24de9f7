/*
 * Holds app configuration in static fields, together with a singleton list of statistics pages.
 * iniciarAplicacao, called from SimuladoJaAplicacao.iniciarAplicacao, replaces the filter
 * visibility flags, the default alarm and the question and banner counts with resource values,
 * then builds the page list. Until that call, the statics keep their literal defaults or false.
 */
package com.velreno.simuladoja_enem.aplicacao;

import android.content.Context;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.models.entities.PaginaPeriodo;

import java.util.ArrayList;

public class SimuladoJaConfiguracao
{
    private static SimuladoJaConfiguracao _instance;
    private ArrayList<PaginaPeriodo> paginasEstatisticas;

    /**
     * All false until iniciarAplicacao reads them from boolean resources.
     */
    public static boolean SIMULADO_FILTRO_NIVEL_EXIBIR;
    public static boolean SIMULADO_FILTRO_BANCA_EXIBIR;
    public static boolean SIMULADO_FILTRO_ORGAO_EXIBIR;
    public static boolean SIMULADO_FILTRO_ANO_EXIBIR;
    public static boolean SIMULADO_FILTRO_CARGO_EXIBIR;
    public static boolean SIMULADO_FILTRO_MATERIAS_EXIBIR;
    public static boolean SIMULADO_FILTRO_ALARME_EXIBIR;
    public static String  ALARME_DEFINIDO_PADRAO = "1h";

    /**
     * This value and the two question counts below are replaced by integer resources in
     * iniciarAplicacao.
     */
    public static int BANNER_QUANTIDADE_PAGINAS_ACESSADAS = 15;

    /**
     * Not loaded in iniciarAplicacao, so it stays false unless other code assigns it.
     */
    public static boolean FACEBOOK_EXIBIR;

    public static int QUESTOES_QUANTIDADE_PADRAO = 40;

    public static int QUESTOES_QUANTIDADE_MAXIMA_PADRAO = 180;

    /**
     * These review values are not read from resources, so the literals stay in effect unless other
     * code assigns them.
     */
    public static int QUANTIDADE_QUESTOES_REVIEW = 100;
    public static int DIAS_MINIMOS_REVIEW = 3;
    public static int ADIAR_REVIEW_DIAS = 14;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SimuladoJaConfiguracao() {
    }

    public static SimuladoJaConfiguracao getInstance() {
        if(_instance == null)
            return _instance = new SimuladoJaConfiguracao();

        return _instance;
    }

    public void iniciarAplicacao(Context context) {

        SIMULADO_FILTRO_NIVEL_EXIBIR         = context.getResources().getBoolean(R.bool.simulado_filtro_nivel_exibir);
        SIMULADO_FILTRO_BANCA_EXIBIR         = context.getResources().getBoolean(R.bool.simulado_filtro_banca_exibir);
        SIMULADO_FILTRO_ORGAO_EXIBIR         = context.getResources().getBoolean(R.bool.simulado_filtro_orgao_exibir);
        SIMULADO_FILTRO_ANO_EXIBIR           = context.getResources().getBoolean(R.bool.simulado_filtro_ano_exibir);
        SIMULADO_FILTRO_CARGO_EXIBIR         = context.getResources().getBoolean(R.bool.simulado_filtro_cargo_exibir);
        SIMULADO_FILTRO_MATERIAS_EXIBIR      = context.getResources().getBoolean(R.bool.simulado_filtro_materia_exibir);

        SIMULADO_FILTRO_ALARME_EXIBIR = context.getResources().getBoolean(R.bool.alarme_exibir);
        ALARME_DEFINIDO_PADRAO = context.getResources().getString(R.string.alarme_definido_padrao);
        QUESTOES_QUANTIDADE_PADRAO = context.getResources().getInteger(R.integer.questoes_quantidade_padrao);
        QUESTOES_QUANTIDADE_MAXIMA_PADRAO = context.getResources().getInteger(R.integer.questoes_quantidade_maxima_padrao);
        BANNER_QUANTIDADE_PAGINAS_ACESSADAS = context.getResources().getInteger(R.integer.banner_quantidade_paginas_acessadas);

        carregarPaginasEstatistica(context);
    }

    /**
     * Builds three pages, at positions 0, 1 and 2, with period types 2, 3 and 5 and titles from
     * string resources. Each call replaces the previous list rather than adding to it.
     */
    public void carregarPaginasEstatistica(Context context)
    {
        paginasEstatisticas = new ArrayList<PaginaPeriodo>();

        PaginaPeriodo paginaSemana = new PaginaPeriodo();
        paginaSemana.setPosicaoPagina(0);
        paginaSemana.setTipoPeriodo(2);
        paginaSemana.setTitulo(context.getString(R.string.periodo_semana));
        paginasEstatisticas.add(paginaSemana);

        PaginaPeriodo paginaMes = new PaginaPeriodo();
        paginaMes.setPosicaoPagina(1);
        paginaMes.setTipoPeriodo(3);
        paginaMes.setTitulo(context.getString(R.string.periodo_mes));
        paginasEstatisticas.add(paginaMes);

        PaginaPeriodo paginaPeriodo = new PaginaPeriodo();
        paginaPeriodo.setPosicaoPagina(2);
        paginaPeriodo.setTipoPeriodo(5);
        paginaPeriodo.setTitulo(context.getString(R.string.periodo_total));
        paginasEstatisticas.add(paginaPeriodo);
    }

    /**
     * Null until carregarPaginasEstatistica has run.
     */
    public ArrayList<PaginaPeriodo> getPaginasEstatisticas() {
        return paginasEstatisticas;
    }

    public void setPaginasEstatisticas(ArrayList<PaginaPeriodo> paginasEstatisticas) {
        this.paginasEstatisticas = paginasEstatisticas;
    }

}
