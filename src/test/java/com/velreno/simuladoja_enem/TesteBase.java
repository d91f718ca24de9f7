package com.velreno.simuladoja_enem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

/**
 * Base dos testes: singletons do aplicativo zerados a cada teste e tarefas em segundo plano numa
 * fila que o teste executa quando quer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {
    protected final ArrayDeque<Runnable> tarefas = new ArrayDeque<>();

    @Before
    public void zerarAplicativo() throws Exception {
        for (Class<?> classe : new Class<?>[]{SimuladoJaAplicacao.class, UtilitarioAplicacao.class}) {
            Field instancia = classe.getDeclaredField("_instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        SimuladoJaAplicacao.servidorForaDoAr = null;
        UtilitarioAplicacao.ocorreuErroComunicacaoRuimComServidor = false;
        UtilitarioAplicacao.ocorreuErroComunicacaoServidor = false;
        UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = false;
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
    }

    /** Roda as tarefas em fila e o que elas postam na thread principal, até não sobrar nada. */
    protected void executarTarefas() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Runnable tarefa = tarefas.poll();
            if (tarefa == null)
                return;
            tarefa.run();
        }
    }

    protected MainActivity iniciar() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        executarTarefas();
        return controller.get();
    }

    protected android.content.Context contexto() {
        return RuntimeEnvironment.getApplication();
    }
}
