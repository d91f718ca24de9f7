/*
 * Adds day arithmetic and formatting to Date. Each calculation copies the time into a Calendar in
 * the device's default time zone. It adjusts that Calendar and wraps the result in a new object,
 * so the original is never changed.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Data e hora em milissegundos. addDays, inicio e fim devolvem objetos novos.
 */
public class DataCalendario extends Date {

    public DataCalendario() {
        super();
    }

    public DataCalendario(Calendar calendario) {
        super(calendario.getTimeInMillis());
    }

    public DataCalendario(Date data) {
        super(data.getTime());
    }

    public DataCalendario(long milisegundos) {
        super(milisegundos);
    }

    public long getTimeInMillis() {
        return this.getTime();
    }

    public long getTotalEmSegundos() {
        return this.getTime() / 1000;
    }

    public String formatado(String formato) {
        // The pattern is applied in the device's default locale and time zone.
        return new SimpleDateFormat(formato).format(this);
    }

    public DataCalendario addDays(int dias) {
        Calendar calendario = this.getCalendario();
        // Negative values move backwards. Because Calendar adds whole days, a day with a
        // daylight-saving change keeps the same clock time.
        calendario.add(Calendar.DAY_OF_MONTH, dias);
        return new DataCalendario(calendario);
    }

    /**
     * O primeiro milissegundo do dia.
     */
    public DataCalendario inicio() {
        Calendar calendario = this.getCalendario();
        calendario.set(Calendar.HOUR_OF_DAY, 0);
        calendario.set(Calendar.MINUTE, 0);
        calendario.set(Calendar.SECOND, 0);
        calendario.set(Calendar.MILLISECOND, 0);
        return new DataCalendario(calendario);
    }

    /**
     * O último milissegundo do dia.
     */
    public DataCalendario fim() {
        // The end of the day is the next day's start minus 1 ms. For example, 14:30 gives
        // 23:59:59.999 of the same day, even on a 23- or 25-hour day.
        return new DataCalendario(this.inicio().addDays(1).getTime() - 1);
    }

    private Calendar getCalendario() {
        Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(this.getTime());
        return calendario;
    }
}
