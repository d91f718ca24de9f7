package com.velreno.simuladoja_enem.models.entities;

import java.util.ArrayList;

public class SimuladoFiltroCategoria {
    private int ordem;
    /**
     * Type string of the category. The tests expect "MATERIA_COM_CONTEUDO" for a subject shown
     * with its contents.
     */
    private String tipo;
    private String titulo;
    private int icone;
    /**
     * Visible by default; only setIsVisivel changes that.
     */
    private boolean isVisivel = true;
    private boolean isExpandido;
    private boolean isUltimaCategoria;
    private ArrayList<SimuladoFiltroItem> itens = new ArrayList<SimuladoFiltroItem>();
    private QuestaoQuantidade quantidade;
    private Alarme alarme;

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public int getIcone() {
        return icone;
    }

    public void setIcone(int icone) {
        this.icone = icone;
    }

    public void setIsVisivel(boolean isVisivel) {
        this.isVisivel = isVisivel;
    }

    public boolean isExpandido() {
        return isExpandido;
    }

    public void setIsExpandido(boolean isExpandido) {
        this.isExpandido = isExpandido;
    }

    public boolean isUltimaCategoria() {
        return isUltimaCategoria;
    }

    public void setIsUltimaCategoria(boolean isUltimaCategoria) {
        this.isUltimaCategoria = isUltimaCategoria;
    }

    public ArrayList<SimuladoFiltroItem> getItens() {
        return itens;
    }

    public void setItens(ArrayList<SimuladoFiltroItem> itens) {
        this.itens = itens;
    }

    public QuestaoQuantidade getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(QuestaoQuantidade quantidade) {
        this.quantidade = quantidade;
    }

    public Alarme getAlarme() {
        return alarme;
    }

    public void setAlarme(Alarme alarme) {
        this.alarme = alarme;
    }

    /**
     * Só os itens comuns contam; as linhas de "selecionar tudo" e de configurações ficam de fora.
     */
    public boolean todosItensEstaoSelecionados() {
        // Example: item types 2, 1, 1, 3 with both type-1 items selected give true, and one
        // unselected type-1 item gives false. An empty list, or a list of helper rows only, gives
        // true.
        for (int i = 0; i < itens.size(); i++)
            if (itens.get(i).getTipo() == 1 && !itens.get(i).isSelecionado())
                return false;
        return true;
    }
}
