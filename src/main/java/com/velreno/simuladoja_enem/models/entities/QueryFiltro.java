package com.velreno.simuladoja_enem.models.entities;

import java.util.ArrayList;

/**
 * Trecho de SQL com um "?" por argumento, e os argumentos na mesma ordem.
 */
public class QueryFiltro {
    private String texto;
    private ArrayList<String> args;

    public QueryFiltro(String texto, ArrayList<String> args) {
        this.texto = texto;
        this.args = args;
    }

    public String getTexto() {
        return texto;
    }

    public ArrayList<String> getArgs() {
        return args;
    }
}
