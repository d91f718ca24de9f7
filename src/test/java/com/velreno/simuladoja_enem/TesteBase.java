/*
 * Shared base for the Robolectric tests. Before each test it resets the application singletons and
 * static error flags by reflection and clears the FileProvider cache. It also redirects AsyncTask
 * work into a queue, so nothing runs in the background until a test calls executarTarefas. The
 * helpers start the main activity, or save a simulation with a given number of right answers and
 * register it in SimuladoJaAplicacao, as active or as concluded.
 */
package com.velreno.simuladoja_enem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.da.ProvaQuestaoDa;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;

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
    /**
     * Filled by the executor installed in zerarAplicativo and emptied only by executarTarefas.
     * JUnit builds a new test instance per method, so each test starts with an empty queue.
     */
    protected final ArrayDeque<Runnable> tarefas = new ArrayDeque<>();
    /**
     * Set only by iniciar, and null in tests that never call it.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void zerarAplicativo() throws Exception {
        // Setting the static _instance field to null makes the next getInstance build a new
        // object. If either class stops declaring that field, this throws NoSuchFieldException and
        // every test fails in setup.
        for (Class<?> classe : new Class<?>[]{SimuladoJaAplicacao.class, UtilitarioAplicacao.class}) {
            Field instancia = classe.getDeclaredField("_instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        // O FileProvider guarda a pasta do primeiro teste; cada teste tem a sua.
        Field pastas = FileProvider.class.getDeclaredField("sCache");
        pastas.setAccessible(true);
        ((java.util.Map<?, ?>) pastas.get(null)).clear();
        // These statics are not part of the instances cleared above, so they are reset separately.
        SimuladoJaAplicacao.servidorForaDoAr = null;
        UtilitarioAplicacao.ocorreuErroComunicacaoRuimComServidor = false;
        UtilitarioAplicacao.ocorreuErroComunicacaoServidor = false;
        UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = false;
        // AsyncTasks are handed to tarefas::add instead of running, so a test decides when they
        // run.
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
    }

    /** Roda as tarefas em fila e o que elas postam na thread principal, até não sobrar nada. */
    protected void executarTarefas() {
        while (true) {
            // The looper is idled first so that anything already posted to the main thread runs
            // before the next task.
            shadowOf(Looper.getMainLooper()).idle();
            // A task can post results to the main thread or queue further tasks, so the loop
            // repeats. It returns only when the queue is empty right after an idle.
            Runnable tarefa = tarefas.poll();
            if (tarefa == null)
                return;
            tarefa.run();
        }
    }

    protected MainActivity iniciar() {
        // setup takes the activity through create, start and resume. The drain that follows
        // finishes the tasks those steps started.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        executarTarefas();
        return controller.get();
    }

    /**
     * Um simulado ativo sorteado do banco, com as primeiras questões certas e a seguinte errada.
     */
    protected Simulado novoSimuladoAtivo(int quantidade, int acertos) {
        FiltroSimuladoQuestao filtro = new FiltroSimuladoQuestao();
        filtro.setQuantidadeDefinidaUsuario(quantidade);
        Simulado simulado = new Simulado();
        // The test assumes the database returns at least the requested number of questions, since
        // get(i) below throws otherwise.
        simulado.setQuestoes(new ProvaQuestaoDa(contexto()).ListarQuestoes(filtro));
        // The loop marks indexes below acertos right and index acertos wrong, and leaves the rest
        // blank. With quantidade 4 and acertos 2, indexes 0 and 1 are right, 2 is wrong and 3 is
        // blank. When acertos is at least quantidade, every question is right.
        for (int i = 0; i <= acertos && i < quantidade; i++) {
            Questao questao = simulado.getQuestoes().get(i);
            // Takes the first alternative unless it is the right one, in which case it takes the
            // second. The question must have at least two alternatives.
            int errada = questao.getAlternativas().get(0).getId() == questao.getAlternativaCertaId() ? 1 : 0;
            questao.setAlternativaUsuarioId(i < acertos ? questao.getAlternativaCertaId() : questao.getAlternativas().get(errada).getId());
        }
        simulado.setDataHoraInicio(new DataCalendario());
        simulado.setDataInicioCronometro(new DataCalendario());
        // 90 000 ms is the time already spent that the result tests expect to see.
        simulado.setDuracao(new Duracao(90000));
        simulado.setIsAtivo(true);
        new SimuladoBus(contexto()).Novo(simulado);
        // The same object is saved and then registered as active, and it is also returned, so
        // changes a test makes to it reach the screen.
        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado, contexto());
        return simulado;
    }

    protected Simulado novoSimuladoConcluido(int quantidade, int acertos) {
        Simulado simulado = novoSimuladoAtivo(quantidade, acertos);
        simulado.setIsConcluido(true);
        new SimuladoBus(contexto()).Atualizar(simulado);
        // Replacing the active simulation with an empty one means the concluded simulation is no
        // longer the active one.
        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(new Simulado(), contexto());
        return simulado;
    }

    protected android.content.Context contexto() {
        return RuntimeEnvironment.getApplication();
    }
}
