/*
 * Holds a span of time in milliseconds and splits it into hours, minutes and seconds for display.
 * Integer division drops any leftover milliseconds.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;
import java.util.Locale;

public class Duracao implements Serializable {
    private long totalEmMilisegundos;

    public Duracao(long totalEmMilisegundos) {
        this.totalEmMilisegundos = totalEmMilisegundos;
    }

    public long getTotalEmMilisegundos() {
        return totalEmMilisegundos;
    }

    public long getTotalEmSegundos() {
        return totalEmMilisegundos / 1000;
    }

    public int getHora() {
        // Hours do not wrap at 24; for example, 90000 s gives 25.
        return (int) (getTotalEmSegundos() / 3600);
    }

    public int getMinuto() {
        // Worked example: 3909000 ms is 3909 s, which gives hour 3909 / 3600 = 1, minute 3909 / 60
        // % 60 = 5 and second 3909 % 60 = 9.
        return (int) (getTotalEmSegundos() / 60 % 60);
    }

    public int getSegundo() {
        return (int) (getTotalEmSegundos() % 60);
    }

    /**
     * Por exemplo 01:05:09.
     */
    public String toStringHMS() {
        return String.format(Locale.US, "%02d:%02d:%02d", getHora(), getMinuto(), getSegundo());
    }

    /**
     * Sem as horas quando são zero: 05:09, ou 1:05:09.
     */
    public String toStringHMSTrunc() {
        if (getHora() == 0)
            return String.format(Locale.US, "%02d:%02d", getMinuto(), getSegundo());
        return String.format(Locale.US, "%d:%02d:%02d", getHora(), getMinuto(), getSegundo());
    }
}
