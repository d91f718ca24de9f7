/*
 * Robolectric tests for the screens that show finished simulations: the list on the main activity,
 * the detail screen of one simulation, and the weekly statistics tab. Each test seeds concluded
 * simulations in the database through the TesteBase helpers and then opens the screen under test.
 * It calls executarTarefas after each action that loads or deletes in the background, and only
 * then reads views, dialogs or started intents.
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.SimuladoEditarActivity;
import com.velreno.simuladoja_enem.controllers.SimuladoVerQuestoesActivity;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladoResolvidoItemAdapter;
import com.velreno.simuladoja_enem.controllers.extras.RecyclerViewOnClickListenerHack;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.PaginaPeriodo;
import com.velreno.simuladoja_enem.models.entities.Simulado;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7 lista de resolvidos, J8 detalhe de um resolvido e J9 estatísticas.
 */
public class SimuladoResolvidoTest extends TesteBase {

    /**
     * Reads the text of a view found under the given root. It throws ClassCastException if the id
     * is not a TextView, and NullPointerException if the id is absent.
     */
    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void listaMostraOsCartoesEAbreODetalhe() {
        // This simulation has 3 questions with 2 right. The second has 2 questions with none
        // right, so the two cards differ and each can be told apart.
        Simulado primeiro = novoSimuladoConcluido(3, 2);
        novoSimuladoConcluido(2, 0);
        // iniciar already drains the queued tasks, so the list has been filled by the time it is
        // read.
        MainActivity activity = iniciar();

        RecyclerView lista = activity.findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvListaVazia).getVisibility());
        // The test does not assume an order for the adapter, so it finds which position holds the
        // first simulation by comparing ids.
        int posicao = ((SimuladoResolvidoItemAdapter) lista.getAdapter()).getItem(0).getId() == primeiro.getId() ? 0 : 1;
        lista.scrollToPosition(posicao);
        // After the scroll, the main looper must run so the card is laid out. Otherwise
        // findViewByPosition returns null.
        executarTarefas();
        View cartao = lista.getLayoutManager().findViewByPosition(posicao);
        assertEquals("Simulado de 3 questões", texto(cartao, R.id.tvQuantidadeQuestoes));
        // 2 right out of 3 is 66.67%, and the card shows 66%, so the percentage is truncated
        // rather than rounded.
        assertEquals("66%", texto(cartao, R.id.tvAcertosPorcentagem));

        // Compartilhar esconde os botões só para a captura.
        cartao.findViewById(R.id.btnCompartilhar).performClick();
        // After the share click the button is visible again, so the hiding is undone once the
        // capture is over.
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.btnFacebook).getVisibility());
        // Um toque no cartão chega ao ouvinte dado ao adapter.
        final int[] tocado = {-1};
        ((SimuladoResolvidoItemAdapter) lista.getAdapter()).setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            public void onClickListener(View view, int position) { tocado[0] = position; }
            public void onLongPressClickListener(View view, int position) { }
        });
        cartao.performClick();
        // The listener must receive the same adapter position the card was bound at.
        assertEquals(posicao, tocado[0]);

        // Only the edit area of the card opens the detail screen. The plain card click above only
        // reaches the listener.
        cartao.findViewById(R.id.lyEditarSimulado).performClick();

        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // removes the intent it returns from that record.
        Intent detalhe = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimuladoEditarActivity.class.getName(), detalhe.getComponent().getClassName());
        Simulado enviado = (Simulado) detalhe.getSerializableExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO);
        assertEquals(primeiro.getId(), enviado.getId());
        // The simulation travels as a Serializable extra and keeps its count of 2 right answers.
        assertEquals(2, enviado.getAcertosQuantidade());
    }

    @Test
    public void detalheMostraOsNumerosAbreAsQuestoesEExclui() {
        // With 4 questions and 3 right, the helper answers index 3 wrongly, so all four are
        // answered. That gives 75% and exactly one error.
        Simulado concluido = novoSimuladoConcluido(4, 3);
        Intent intent = new Intent(contexto(), SimuladoEditarActivity.class)
                .putExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO, new SimuladoBus(contexto()).Obter(concluido.getId()));
        SimuladoEditarActivity detalhe = Robolectric.buildActivity(SimuladoEditarActivity.class, intent).setup().get();
        View tela = detalhe.getWindow().getDecorView();

        assertEquals("4 questões", texto(tela, R.id.tvQuantidadeQuestoes));
        assertEquals("75%", texto(tela, R.id.tvAcertosPorcentagem));
        assertEquals("1 erro", texto(tela, R.id.tvQuantidadeErros));
        // Aberto sem passar pelo início, ainda sem configurações gerais: o toque guarda a escolha.
        detalhe.findViewById(R.id.lyFacebook).performClick();
        assertTrue(SimuladoJaAplicacao.getInstance().getConfiguracoesGerais().getIsCompartilharFacebook());

        // A questão aberta só é vista: a certa marcada, nenhuma alternativa a tocar.
        ((ViewGroup) detalhe.findViewById(R.id.hlQuestoes)).getChildAt(0).performClick();
        // The intent recorded by the question click is used to build the question viewer, so the
        // test exercises what the detail screen actually sent.
        SimuladoVerQuestoesActivity ver = Robolectric.buildActivity(SimuladoVerQuestoesActivity.class, shadowOf(detalhe).getNextStartedActivity()).setup().get();
        executarTarefas();
        assertEquals("Questão 1", ver.getTitle().toString());
        for (Fragment pagina : ver.getSupportFragmentManager().getFragments()) {
            ViewGroup alternativas = pagina.getView().findViewById(R.id.lyAlternativas);
            // Every page is checked, and on each one the first alternative must have no click
            // listener.
            assertFalse(alternativas.getChildAt(0).hasOnClickListeners());
        }
        ver.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(ver.isFinishing());
        // Sem o simulado no intent as telas se fecham já no onCreate, e o Android não as inicia.
        assertTrue(Robolectric.buildActivity(SimuladoVerQuestoesActivity.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SimuladoEditarActivity.class).create().get().isFinishing());

        detalhe.findViewById(R.id.btnExcluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        executarTarefas();
        // The deletion runs as a queued task, so the count is checked only after executarTarefas.
        // The list is then empty because the only simulation was removed.
        assertEquals(0, new SimuladoBus(contexto()).Listar(null, false).size());
        assertTrue(detalhe.isFinishing());
    }

    @Test
    public void estatisticasDaSemanaSomamOsSimuladosDeHoje() {
        // Together the two simulations have 5 questions with 3 right, which gives 60%. Both are
        // created within the test, so both count towards the same day.
        novoSimuladoConcluido(3, 2);
        novoSimuladoConcluido(2, 1);
        MainActivity activity = iniciar();

        // Selecting the navigation item swaps the content fragment, and its pages load in queued
        // tasks that are drained next.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_estatisticas));
        executarTarefas();

        // This stays null if no tab has period type 2, and texto then throws NullPointerException.
        View semana = null;
        // The tabs are child fragments of the fragment in R.id.conteudo. The test treats the one
        // whose PaginaPeriodo has type 2 as the week.
        for (Fragment aba : activity.getSupportFragmentManager().findFragmentById(R.id.conteudo).getChildFragmentManager().getFragments())
            if (((PaginaPeriodo) aba.getArguments().getSerializable(SimuladoJaAplicacao.ESTATISTICA_PAGINA)).getTipoPeriodo() == 2)
                semana = aba.getView();
        assertEquals("Questões: 5", texto(semana, R.id.tvQuestoes));
        assertEquals("Acertos: 3 (60%)", texto(semana, R.id.tvAcertos));
        // Both simulations fall on one day, so the streak is 1 day with all 5 questions.
        assertEquals("Dias seguidos: 1, com 5 questões", texto(semana, R.id.tvDiasConsecutivos));
        assertEquals("Últimos 7 dias: 5 questões, 3 acertos", texto(semana, R.id.tvUltimosSeteDias));
    }
}
