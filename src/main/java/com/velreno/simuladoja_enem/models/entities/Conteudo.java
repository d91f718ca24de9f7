package com.velreno.simuladoja_enem.models.entities;

/**
 * Um conteúdo de matéria no filtro por conteúdo; o nome é o texto do item.
 */
public class Conteudo extends SimuladoFiltroItem {

    public Conteudo() {
    }

    public Conteudo(int id, String nome, int tipo) {
        super(nome, id, tipo);
    }

    public String getNome() {
        return getTexto();
    }

    public void setNome(String nome) {
        setTexto(nome);
    }
}
