package com.velreno.simuladoja_enem.models.entities;

import java.util.ArrayList;

/**
 * Uma matéria no filtro por conteúdo: uma categoria cujos itens são os seus conteúdos.
 */
public class Materia extends SimuladoFiltroCategoria {
    private int id;

    public Materia(int id, String nome) {
        this.id = id;
        setTitulo(nome);
    }

    public int getId() {
        return id;
    }

    public ArrayList<SimuladoFiltroItem> getConteudos() {
        return getItens();
    }
}
