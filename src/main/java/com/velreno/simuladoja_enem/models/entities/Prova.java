/*
 * Serializable record of the exam a question came from, with fields id, nivel, banca, orgao, ano,
 * semestreMes, cargo and informacoesAdicionais. Simulado.getProvas builds its exam label from
 * orgao, ano and semestreMes. The data tests check nivel, banca, orgao and ano on the questions a
 * filter returns.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;

public class Prova implements Serializable {
    private int id;
    private String nivel;
    private String banca;
    private String orgao;
    private int ano;
    /**
     * Optional. When it is non-empty, Simulado.getProvas appends it after a slash, so the label
     * takes the form "orgao ano/semestreMes".
     */
    private String semestreMes;
    private String cargo;
    private String informacoesAdicionais;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getBanca() {
        return banca;
    }

    public void setBanca(String banca) {
        this.banca = banca;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public String getSemestreMes() {
        return semestreMes;
    }

    public void setSemestreMes(String semestreMes) {
        this.semestreMes = semestreMes;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public void setInformacoesAdicionais(String informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }
}
