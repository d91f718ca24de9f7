/*
 * Serializable alternative of a question: its id, its position, a comma-separated label list and
 * the text parts it shows. getRotulo turns the position into the letter shown beside the option.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestaoAlternativa implements Serializable {
    private int id;
    private int sequencia;
    private String enumeracao;
    private ArrayList<QuestaoTrecho> trechos = new ArrayList<QuestaoTrecho>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public String getEnumeracao() {
        return enumeracao;
    }

    public void setEnumeracao(String enumeracao) {
        this.enumeracao = enumeracao;
    }

    /**
     * O rótulo vem da enumeração da questão, separada por vírgulas ("A,B,C,D,E"), na posição da
     * sequência. Sem rótulo para a posição, vale a própria sequência.
     */
    public String getRotulo() {
        // String.split drops trailing empty entries, so "A,B," gives two labels and a null
        // enumeration gives none.
        String[] rotulos = (enumeracao != null ? enumeracao.split(",") : new String[0]);
        // Example: " A, B,C" with sequencia 2 gives "B" after trim. Sequencia 0, or 4 with only
        // three labels, falls through and returns "0" or "4".
        if (sequencia >= 1 && sequencia <= rotulos.length)
            return rotulos[sequencia - 1].trim();
        return String.valueOf(sequencia);
    }

    public ArrayList<QuestaoTrecho> getTrechos() {
        return trechos;
    }

    public void setTrechos(ArrayList<QuestaoTrecho> trechos) {
        this.trechos = trechos;
    }
}
