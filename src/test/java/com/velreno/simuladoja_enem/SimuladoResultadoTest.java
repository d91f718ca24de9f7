/*
 * Robolectric tests for the result screen of the active simulation. Each test seeds one through
 * novoSimuladoAtivo, which saves it and registers it as active in SimuladoJaAplicacao, then opens
 * SimuladoResultadoActivity with no extras. Each test then checks the counts shown, concluding,
 * deleting after confirmation, going back to the questions, sharing the capture and the Facebook
 * path. Background work is run by executarTarefas before the database is checked.
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.SimuladoResultadoActivity;
import com.velreno.simuladoja_enem.controllers.SimuladoVerQuestoesActivity;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.ConfiguracoesGerais;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;
import com.velreno.simuladoja_enem.models.entities.Simulado;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * J6 resultado do simulado ativo.
 */
public class SimuladoResultadoTest extends TesteBase {

    /**
     * The activity is built without an intent, so it depends on the active simulation the helper
     * registered in the application singleton.
     */
    private SimuladoResultadoActivity abrirResultado() {
        ActivityController<SimuladoResultadoActivity> resultado = Robolectric.buildActivity(SimuladoResultadoActivity.class).setup();
        return resultado.get();
    }

    private String texto(SimuladoResultadoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stored list afresh on each call, so each check sees the database as it is at that
     * moment.
     */
    private ArrayList<SimuladoResolvido> concluidos() {
        return new SimuladoBus(contexto()).Listar(null, false);
    }

    @Test
    public void resultadoMostraAsContagensEConcluirGuarda() {
        // With 4 questions and 2 right, the helper answers indexes 0 and 1 correctly, index 2
        // wrongly and leaves index 3 blank. That gives 2 right (50%), 1 error and 1 unanswered.
        Simulado simulado = novoSimuladoAtivo(4, 2);
        SimuladoResultadoActivity activity = abrirResultado();

        assertEquals("4 questões", texto(activity, R.id.tvQuantidadeQuestoes));
        assertEquals("2 acertos", texto(activity, R.id.tvAcertos));
        assertEquals("50%", texto(activity, R.id.tvAcertosPorcentagem));
        assertEquals("1 erro", texto(activity, R.id.tvQuantidadeErros));
        assertEquals("1 questão não respondida", texto(activity, R.id.tvQuantidadeQuestoesNaoRespond));
        // The helper sets Duracao(90000), which is 90 000 ms or 1 min 30 s, shown as 00:01:30.
        assertEquals("00:01:30", texto(activity, R.id.tvDuracao));
        // The strip holds one child per question.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.hlQuestoes)).getChildCount());

        ((ViewGroup) activity.findViewById(R.id.hlQuestoes)).getChildAt(0).performClick();
        Intent verQuestoes = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimuladoVerQuestoesActivity.class.getName(), verQuestoes.getComponent().getClassName());

        // Concluding must finish the screen, store the simulation with its 2 right answers, and
        // leave the active simulation no longer active.
        activity.findViewById(R.id.btnConcluir).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, concluidos().size());
        assertEquals(simulado.getId(), concluidos().get(0).getId());
        assertEquals(2, concluidos().get(0).getAcertosQuantidade());
        assertFalse(SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity).getIsAtivo());
    }

    @Test
    public void excluirSoDepoisDeConfirmar() {
        Simulado simulado = novoSimuladoAtivo(2, 1);
        SimuladoResultadoActivity activity = abrirResultado();
        // Ainda sem configurações gerais (a tela abriu sem o início): o toque guarda a escolha.
        activity.findViewById(R.id.lyFacebook).performClick();
        assertTrue(SimuladoJaAplicacao.getInstance().getConfiguracoesGerais().getIsCompartilharFacebook());

        activity.findViewById(R.id.btnExcluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        executarTarefas();
        assertTrue(new SimuladoBus(activity).Obter(simulado.getId()) != null);

        activity.findViewById(R.id.btnExcluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        executarTarefas();
        // After the positive button and a drain, the simulation is gone from the database.
        assertNull(new SimuladoBus(activity).Obter(simulado.getId()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voltarReabreAsQuestoesComOTempoJaGasto() {
        Simulado simulado = novoSimuladoAtivo(2, 1);
        // The test changes the very object the helper registered as active, so the screen sees
        // this flag.
        simulado.setIsFinalizado(true);
        SimuladoResultadoActivity activity = abrirResultado();

        activity.onBackPressed();

        // Going back must clear the finalized flag on that same object.
        assertFalse(simulado.getIsFinalizado());
        // The chronometer start is moved back by the 90 000 ms already spent, so the timer resumes
        // from there. The upper bound of 100 000 ms allows for the time the test itself takes.
        long gasto = System.currentTimeMillis() - simulado.getDataInicioCronometro().getTimeInMillis();
        assertTrue(gasto >= 90000 && gasto < 100000);
    }

    @Test
    public void compartilharAbreOSeletorComACaptura() throws Exception {
        novoSimuladoAtivo(2, 1);
        SimuladoResultadoActivity activity = abrirResultado();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.compartilharItem));

        // The share item must start a chooser that wraps an ACTION_SEND intent with the capture
        // attached as a stream.
        Intent seletor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri captura = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // Um file:// é recusado pelo Android a partir do targetSdk 24.
        assertEquals("content", captura.getScheme());
        // read() returns -1 at end of stream, so a value of 0 or more proves the capture holds at
        // least one byte.
        assertTrue(activity.getContentResolver().openInputStream(captura).read() >= 0);
    }

    @Test
    public void concluirComFacebookLigadoAbreOCompartilhamento() {
        // The INTERNET permission is granted on the shadow application before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ConfiguracoesGerais configuracoes = new ConfiguracoesGerais();
        configuracoes.setIsCompartilharFacebook(true);
        // The setting is saved before the screen opens, so the switch is built already on.
        SimuladoJaAplicacao.getInstance().setConfiguracoesGerais(configuracoes, contexto());
        // With 3 questions and 3 right, the helper's loop stops at i < 3, so every question is
        // right and none is wrong.
        novoSimuladoAtivo(3, 3);
        SimuladoResultadoActivity activity = abrirResultado();
        // A chave começa como foi guardada.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swFacebookCompartilhar)).isChecked());

        activity.findViewById(R.id.btnConcluir).performClick();

        // With the switch on, concluding starts the Facebook activity and still stores the
        // simulation.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, concluidos().size());
    }
}
