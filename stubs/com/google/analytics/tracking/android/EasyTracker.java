// Stand-in do Google Analytics v3 (não servido aqui): guarda os campos e os envios que recebe.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instancia;
    private final Map<String, String> campos = new HashMap<String, String>();
    private final List<Map<String, String>> enviados = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instancia == null)
            instancia = new EasyTracker();
        return instancia;
    }

    public void set(String chave, String valor) {
        campos.put(chave, valor);
    }

    /**
     * Only keeps the hit in memory; the real tracker dispatches it to Google Analytics.
     */
    public void send(Map<String, String> parametros) {
        Map<String, String> envio = new HashMap<String, String>(campos);
        envio.putAll(parametros);
        enviados.add(envio);
    }
}
