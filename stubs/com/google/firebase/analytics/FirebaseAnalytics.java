// Stand-in do Firebase Analytics (não servido aqui): guarda os eventos que recebe.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instancia;
    private final List<String> eventos = new ArrayList<String>();
    private final List<Bundle> parametros = new ArrayList<Bundle>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instancia == null)
            instancia = new FirebaseAnalytics();
        return instancia;
    }

    public void logEvent(String nome, Bundle parametros) {
        this.eventos.add(nome);
        this.parametros.add(parametros);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }
}
