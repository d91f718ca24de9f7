/*
 * One part of a question's text, used as a statement part by QuestaoEnunciado and held in
 * QuestaoAlternativa's list of parts. Besides id and sequencia it holds textoHTML and imagem.
 * Nothing here links the two fields or sorts parts by sequencia.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;

/**
 * Uma parte de um texto: HTML ou o caminho de uma imagem nos assets.
 */
public class QuestaoTrecho implements Serializable {
    private int id;
    private int sequencia;
    private String textoHTML;
    private String imagem;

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

    public String getTextoHTML() {
        return textoHTML;
    }

    public void setTextoHTML(String textoHTML) {
        this.textoHTML = textoHTML;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }
}
