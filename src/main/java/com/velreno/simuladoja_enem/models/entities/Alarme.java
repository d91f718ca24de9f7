package com.velreno.simuladoja_enem.models.entities;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * O alarme do simulado. A duração é um texto da lista de alarmes ("1h", "1h30min", "45min") ou o
 * texto do modo manual, que usa a duração escolhida no seletor.
 */
public class Alarme {
    private boolean isLigado = false;
    private String duracaoTexto = SimuladoJaConfiguracao.ALARME_DEFINIDO_PADRAO;
    private Duracao duracaoParaDisparar = new Duracao(60 * 60 * 1000);

    public boolean isLigado() {
        return isLigado;
    }

    public void setIsLigado(boolean isLigado) {
        this.isLigado = isLigado;
    }

    public String getDuracaoTexto() {
        return duracaoTexto;
    }

    public void setDuracaoTexto(String duracaoTexto) {
        this.duracaoTexto = duracaoTexto;
    }

    public Duracao getDuracaoParaDisparar() {
        return duracaoParaDisparar;
    }

    public void setDuracaoParaDisparar(Duracao duracaoParaDisparar) {
        this.duracaoParaDisparar = duracaoParaDisparar;
    }

    /**
     * A duração que vale: a manual quando o texto é o do modo manual, senão a lida do texto.
     */
    public Duracao getDuracao(String textoManual) {
        if (duracaoTexto.equals(textoManual))
            return duracaoParaDisparar;
        long minutos = 0;
        Matcher horas = Pattern.compile("(\\d+)\\s*h").matcher(duracaoTexto);
        if (horas.find())
            minutos += Long.parseLong(horas.group(1)) * 60;
        Matcher min = Pattern.compile("(\\d+)\\s*min").matcher(duracaoTexto);
        if (min.find())
            minutos += Long.parseLong(min.group(1));
        return new Duracao(minutos * 60 * 1000);
    }
}
