package com.velreno.simuladoja_enem.models.entities;

import java.util.Calendar;

/**
 * Intervalo de datas das listagens. Os tipos de período são os das páginas de estatística:
 * 2 a semana atual, 3 o mês atual, 5 todo o histórico (sem limites).
 */
public class ListaFiltro {
    private DataCalendario dataInicio;
    private DataCalendario dataFinal;

    public ListaFiltro() {
    }

    public ListaFiltro(int tipoPeriodo) {
        Calendar inicio = Calendar.getInstance();
        if (tipoPeriodo == 2) {
            inicio.set(Calendar.DAY_OF_WEEK, inicio.getFirstDayOfWeek());
        } else if (tipoPeriodo == 3) {
            inicio.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            return;
        }
        this.dataInicio = new DataCalendario(inicio).inicio();
        this.dataFinal = new DataCalendario(Calendar.getInstance()).fim();
    }

    public DataCalendario getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(DataCalendario dataInicio) {
        this.dataInicio = dataInicio;
    }

    public DataCalendario getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(DataCalendario dataFinal) {
        this.dataFinal = dataFinal;
    }
}
