/*
 * Result of checking a filter. It holds one flag per category, saying whether any of that
 * category's items remain, plus a flag saying whether any question is left. Every flag starts
 * true, so only a check that finds a category emptied clears it. The test that excludes both
 * bancas expects possuiBanca and possuiQuestoes false while possuiMateria stays true.
 */
package com.velreno.simuladoja_enem.models.entities;

/**
 * O que sobra do filtro: se cada categoria ainda tem algum item e se alguma questão atende.
 */
public class SimuladoFiltroSelecionado {
    private boolean possuiNivel = true;
    private boolean possuiBanca = true;
    private boolean possuiOrgao = true;
    private boolean possuiCargo = true;
    private boolean possuiAno = true;
    private boolean possuiMateria = true;
    private boolean possuiConteudo = true;
    /**
     * Reports whether the filter as a whole leaves any question. An unfiltered sample database
     * keeps it true.
     */
    private boolean possuiQuestoes = true;

    public boolean isPossuiNivel() {
        return possuiNivel;
    }

    public void setPossuiNivel(boolean possuiNivel) {
        this.possuiNivel = possuiNivel;
    }

    public boolean isPossuiBanca() {
        return possuiBanca;
    }

    public void setPossuiBanca(boolean possuiBanca) {
        this.possuiBanca = possuiBanca;
    }

    public boolean isPossuiOrgao() {
        return possuiOrgao;
    }

    public void setPossuiOrgao(boolean possuiOrgao) {
        this.possuiOrgao = possuiOrgao;
    }

    public boolean isPossuiCargo() {
        return possuiCargo;
    }

    public void setPossuiCargo(boolean possuiCargo) {
        this.possuiCargo = possuiCargo;
    }

    public boolean isPossuiAno() {
        return possuiAno;
    }

    public void setPossuiAno(boolean possuiAno) {
        this.possuiAno = possuiAno;
    }

    public boolean isPossuiMateria() {
        return possuiMateria;
    }

    public void setPossuiMateria(boolean possuiMateria) {
        this.possuiMateria = possuiMateria;
    }

    public boolean isPossuiConteudo() {
        return possuiConteudo;
    }

    public void setPossuiConteudo(boolean possuiConteudo) {
        this.possuiConteudo = possuiConteudo;
    }

    public boolean isPossuiQuestoes() {
        return possuiQuestoes;
    }

    public void setPossuiQuestoes(boolean possuiQuestoes) {
        this.possuiQuestoes = possuiQuestoes;
    }
}
