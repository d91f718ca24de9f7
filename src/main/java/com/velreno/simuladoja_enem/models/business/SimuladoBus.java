package com.velreno.simuladoja_enem.models.business;

import android.content.Context;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.models.da.ProvaQuestaoDa;
import com.velreno.simuladoja_enem.models.da.SimuladoDa;
import com.velreno.simuladoja_enem.models.entities.ListaFiltro;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

import java.util.ArrayList;

/**
 * Regras dos simulados sobre o histórico (SimuladoDa) e o banco de provas (ProvaQuestaoDa).
 * Toda gravação limpa as listagens guardadas em SimuladoJaAplicacao, para que sejam lidas de novo.
 */
public class SimuladoBus {
    private Context context;

    public SimuladoBus(Context context) {
        this.context = context;
    }

    public long Novo(Simulado simulado) {
        long id = new SimuladoDa(context).Novo(simulado);
        SimuladoJaAplicacao.getInstance().limparListagens();
        return id;
    }

    public void Atualizar(Simulado simulado) {
        new SimuladoDa(context).Atualizar(simulado);
        SimuladoJaAplicacao.getInstance().limparListagens();
    }

    public void Excluir(long id) {
        new SimuladoDa(context).Excluir(id);
        SimuladoJaAplicacao.getInstance().limparListagens();
    }

    /**
     * O simulado com as suas questões completas (prova, enunciados e alternativas), ou null.
     */
    public Simulado Obter(long id) {
        Simulado simulado = new SimuladoDa(context).Obter(id);
        return new ProvaQuestaoDa(context).ListarQuestoesSimulado(simulado);
    }

    public ArrayList<SimuladoResolvido> Listar(ListaFiltro filtro, Boolean ordemCrescente) {
        return new SimuladoDa(context).Listar(filtro, ordemCrescente);
    }

    public SimuladoResolvido ObterMediaDiasConsecutivos() {
        return new SimuladoDa(context).ObterMediaDiasConsecutivos();
    }

    public SimuladoResolvido ObterMediaPeriodo(ListaFiltro filtro) {
        return new SimuladoDa(context).ObterMediaPeriodo(filtro);
    }
}
