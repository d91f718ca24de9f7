/*
 * How many questions a simulado should have: a total, whether the user splits that total by
 * subject, and the amount for each subject keyed by subject id. getQuantidadeMaxima caps the total
 * at the configured default maximum.
 */
package com.velreno.simuladoja_enem.models.entities;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;

import java.util.HashMap;

public class QuestaoQuantidade {
    private int quantidadeTotalQuestoes;
    private boolean especificarPorMateria = false;
    private HashMap<Integer, Integer> quantidadesPorMateria = new HashMap<Integer, Integer>();

    public QuestaoQuantidade() {
    }

    public QuestaoQuantidade(int quantidadeTotalQuestoes) {
        this.quantidadeTotalQuestoes = quantidadeTotalQuestoes;
    }

    public int getQuantidadeTotalQuestoes() {
        return quantidadeTotalQuestoes;
    }

    public void setQuantidadeTotalQuestoes(int quantidadeTotalQuestoes) {
        this.quantidadeTotalQuestoes = quantidadeTotalQuestoes;
    }

    /**
     * O total de questões das matérias selecionadas, limitado ao máximo configurado.
     */
    public int getQuantidadeMaxima() {
        // Example: a total of 8 below the cap gives 8; any total above the cap gives the cap.
        return Math.min(quantidadeTotalQuestoes, SimuladoJaConfiguracao.QUESTOES_QUANTIDADE_MAXIMA_PADRAO);
    }

    public boolean isEspecificarPorMateria() {
        return especificarPorMateria;
    }

    public void setEspecificarPorMateria(boolean especificarPorMateria) {
        this.especificarPorMateria = especificarPorMateria;
    }

    /**
     * A quantidade de questões digitada para cada matéria, pelo id da matéria.
     */
    public HashMap<Integer, Integer> getQuantidadesPorMateria() {
        // Returns the map itself, so callers fill it in place. A subject id with no entry yields
        // null from get, not 0.
        return quantidadesPorMateria;
    }
}
