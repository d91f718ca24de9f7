/*
 * Serializable description of one page: its position, its period type and its title. The period
 * type is a plain int; ListaFiltro's constructor reads such codes as 2 for the current week, 3 for
 * the current month and anything else as no date limits.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;

public class PaginaPeriodo implements Serializable {
    private int posicaoPagina;
    private int tipoPeriodo;
    private String titulo;

    public void setPosicaoPagina(int posicaoPagina) {
        this.posicaoPagina = posicaoPagina;
    }

    public int getTipoPeriodo() {
        return tipoPeriodo;
    }

    public void setTipoPeriodo(int tipoPeriodo) {
        this.tipoPeriodo = tipoPeriodo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
