/*
 * One row of a filter category. It carries an int id or a string key, display text, a row type, a
 * selection state, a question count and a last-row flag. New items start as selected regular rows.
 * The two constructors take id and text in opposite orders, and only the three-argument
 * constructor with a type changes tipo, which has no setter.
 */
package com.velreno.simuladoja_enem.models.entities;

/**
 * Um item de uma categoria do filtro. Tipo 1 é um item comum, 2 a linha "selecionar tudo" e 3 a
 * linha de configurações da categoria.
 */
public class SimuladoFiltroItem {
    private int id;
    private String chave;
    private String texto;
    private int tipo = 1;
    private boolean selecionado = true;
    /**
     * Number of questions this row matches under the other filters. The tests read it on subject
     * rows and content rows.
     */
    private int quantidadeQuestoes;
    /**
     * Marks the final row of its list; the tests expect it on the last subject row.
     */
    private boolean isUltimoItem;

    public SimuladoFiltroItem() {
    }

    public SimuladoFiltroItem(String texto, int id, int tipo) {
        this.texto = texto;
        this.id = id;
        this.tipo = tipo;
    }

    public SimuladoFiltroItem(int id, String texto, boolean selecionado) {
        this.id = id;
        this.texto = texto;
        this.selecionado = selecionado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getTipo() {
        return tipo;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public int getQuantidadeQuestoes() {
        return quantidadeQuestoes;
    }

    public void setQuantidadeQuestoes(int quantidadeQuestoes) {
        this.quantidadeQuestoes = quantidadeQuestoes;
    }

    public boolean isUltimoItem() {
        return isUltimoItem;
    }

    public void setIsUltimoItem(boolean isUltimoItem) {
        this.isUltimoItem = isUltimoItem;
    }
}
