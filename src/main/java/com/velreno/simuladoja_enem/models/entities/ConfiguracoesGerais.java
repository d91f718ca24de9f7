/*
 * Holds the general settings in memory: sharing, plus the notification sound, vibration and
 * reception switches. Each field has a plain getter and setter. Sharing starts off, the three
 * notification switches start on, and the sound starts as the system's default notification URI.
 */
package com.velreno.simuladoja_enem.models.entities;

import android.net.Uri;
import android.provider.Settings;

public class ConfiguracoesGerais {
    private boolean isCompartilharFacebook = false;
    /**
     * This is the system's default notification sound URI, not a copy of one particular sound, so
     * it follows whatever the device has set.
     */
    private Uri notificacaoMusica = Settings.System.DEFAULT_NOTIFICATION_URI;
    private boolean notificacaoSomLigado = true;
    private boolean notificacaoVibrarLigado = true;
    private boolean notificacaoReceberLigado = true;

    public boolean getIsCompartilharFacebook() {
        return isCompartilharFacebook;
    }

    public void setIsCompartilharFacebook(boolean isCompartilharFacebook) {
        this.isCompartilharFacebook = isCompartilharFacebook;
    }

    public Uri getNotificacaoMusica() {
        return notificacaoMusica;
    }

    public void setNotificacaoMusica(Uri notificacaoMusica) {
        this.notificacaoMusica = notificacaoMusica;
    }

    public boolean getNotificacaoSomLigado() {
        return notificacaoSomLigado;
    }

    public void setNotificacaoSomLigado(boolean notificacaoSomLigado) {
        this.notificacaoSomLigado = notificacaoSomLigado;
    }

    public boolean getNotificacaoVibrarLigado() {
        return notificacaoVibrarLigado;
    }

    public void setNotificacaoVibrarLigado(boolean notificacaoVibrarLigado) {
        this.notificacaoVibrarLigado = notificacaoVibrarLigado;
    }

    public boolean getNotificacaoReceberLigado() {
        return notificacaoReceberLigado;
    }

    public void setNotificacaoReceberLigado(boolean notificacaoReceberLigado) {
        this.notificacaoReceberLigado = notificacaoReceberLigado;
    }
}
