/*
 * Drives the new-simulation screen the way a user would, through its ExpandableListView of filter
 * groups, then starts, answers, resumes and stops simulations and checks the alarm. The activity
 * field is set by iniciarTela, so iniciarTela or abrirNovoSimulado must run before any helper that
 * reads it. Groups are found by their tipo and items by their text. tocar clicks an item through
 * the list, while linha and linhaConfiguracao build a row from the adapter so its switches, seek
 * bars and fields can be used without scrolling. Persistence is checked by calling zerarAplicativo
 * and opening the screen again.
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velreno.simuladoja_enem.aplicacao.AlarmeSimuladoReceiver;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.SimuladoNovoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoQuestaoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoQuestoesAba;
import com.velreno.simuladoja_enem.controllers.SimuladoResultadoActivity;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladoFiltroAdapter;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroCategoria;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/**
 * J3 novo simulado, J4 início do simulado, J5 respostas e J12 alarme, a partir do menu.
 */
public class SimuladoFluxoTest extends TesteBase {
    private MainActivity activity;

    private MainActivity iniciarTela() {
        // Assigns the shared field and returns it, so the helpers that follow use the same
        // activity.
        return activity = iniciar();
    }

    private SimuladoNovoAba abrirNovoSimulado() {
        iniciarTela();
        // A RoboMenuItem carrying only the id is enough here, because the handler receives the
        // item directly.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_simulado_novo));
        executarTarefas();
        return (SimuladoNovoAba) telaAtual();
    }

    private Fragment telaAtual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.conteudo);
    }

    private ExpandableListView lista() {
        return activity.findViewById(R.id.lvFiltros);
    }

    /**
     * Returns the index of the first group whose tipo equals the argument, or -1 when no group
     * matches.
     */
    private int categoria(String tipo) {
        SimuladoFiltroAdapter adapter = (SimuladoFiltroAdapter) lista().getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            if (tipo.equals(((SimuladoFiltroCategoria) adapter.getGroup(g)).getTipo()))
                return g;
        return -1;
    }

    /** A posição do item de uma categoria pelo texto, com a categoria aberta. */
    private int item(int g, String texto) {
        // Items with tipo 3 are never matched. The group is expanded first so that tocar can find
        // the child's flat position, and when nothing matches an AssertionError carries the text.
        SimuladoFiltroCategoria categoria = (SimuladoFiltroCategoria) lista().getExpandableListAdapter().getGroup(g);
        lista().expandGroup(g);
        for (int c = 0; c < categoria.getItens().size(); c++)
            if (categoria.getItens().get(c).getTipo() != 3 && texto.equals(categoria.getItens().get(c).getTexto()))
                return c;
        throw new AssertionError(texto);
    }

    /** Toca no item de uma categoria pelo texto, como o usuário. */
    private void tocar(String tipo, String texto) {
        int g = categoria(tipo);
        int c = item(g, texto);
        // The packed child position is turned into a flat list position and clicked with c as the
        // row id and no view. executarTarefas then runs whatever the click scheduled.
        lista().performItemClick(null, lista().getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
        executarTarefas();
    }

    /** A linha de um item, ligada pelo adapter do filtro. */
    private View linha(String tipo, String texto) {
        int g = categoria(tipo);
        // Builds a new row with no convertView instead of using the one on screen; the adapter
        // binds it to the same data, so edits and clicks on it reach that data.
        return lista().getExpandableListAdapter().getChildView(g, item(g, texto), false, null, lista());
    }

    /** A linha de configurações de uma categoria, ligada pelo adapter do filtro. */
    private View linhaConfiguracao(String tipo) {
        // Child 0 of each group is that group's settings row.
        return lista().getExpandableListAdapter().getChildView(categoria(tipo), 0, false, null, lista());
    }

    private void iniciarSimulado() {
        activity.findViewById(R.id.btnIniciarSimulado).performClick();
        executarTarefas();
    }

    @Test
    public void materiaDesmarcadaSaiDaContagemESobreviveAoReinicio() throws Exception {
        abrirNovoSimulado();
        int materias = categoria("MATERIA");
        SimuladoFiltroCategoria categoria = (SimuladoFiltroCategoria) lista().getExpandableListAdapter().getGroup(materias);
        // The total is 21 before any change. Deselecting Linguagens drops it to 16, so that
        // subject covered 5 questions, and adds subject id 2 to the deselected ids; both must come
        // back after zerarAplicativo.
        assertEquals(21, categoria.getQuantidade().getQuantidadeTotalQuestoes());

        tocar("MATERIA", "Linguagens");

        categoria = (SimuladoFiltroCategoria) lista().getExpandableListAdapter().getGroup(materias);
        assertEquals(16, categoria.getQuantidade().getQuantidadeTotalQuestoes());
        assertTrue(SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao().getMateriasNaoSelecionadasIds().contains(2));

        zerarAplicativo();
        abrirNovoSimulado();
        assertTrue(SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao().getMateriasNaoSelecionadasIds().contains(2));
        categoria = (SimuladoFiltroCategoria) lista().getExpandableListAdapter().getGroup(categoria("MATERIA"));
        assertEquals(16, categoria.getQuantidade().getQuantidadeTotalQuestoes());
    }

    @Test
    public void iniciarSorteiaAsQuestoesEscolhidasEAgendaOAlarme() {
        abrirNovoSimulado();
        // Linguagens is excluded, and the MATERIA seek bar is set to 5, the question count
        // expected later.
        tocar("MATERIA", "Linguagens");
        ((SeekBar) linhaConfiguracao("MATERIA").findViewById(R.id.sbQuantidadeQuestoes)).setProgress(5);
        View alarme = linhaConfiguracao("ALARME");
        alarme.findViewById(R.id.swLigarAlarme).performClick();
        // The time is taken before the start, so the one-hour alarm (3600000 ms) must fire between
        // antes + 3600000 and the time of the check + 3600000.
        long antes = System.currentTimeMillis();

        iniciarSimulado();

        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        assertTrue(simulado.getIsAtivo());
        assertTrue(simulado.getId() > 0);
        assertEquals(5, simulado.getQuestoes().size());
        // None of the five questions may come from the deselected Linguagens.
        for (Questao questao : simulado.getQuestoes())
            assertFalse(questao.getMateria().equals("Linguagens"));
        assertTrue(telaAtual() instanceof SimuladoQuestoesAba);

        // O alarme padrão de 1h, contado do início.
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm agendado = alarmes.getNextScheduledAlarm();
        assertTrue(agendado.getTriggerAtMs() >= antes + 3600000 && agendado.getTriggerAtMs() <= System.currentTimeMillis() + 3600000);
        // Turning the alarm on also requests the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The intent saved in the alarm's PendingIntent is delivered by hand, as the alarm would
        // deliver it, and the receiver posts a notification titled "Tempo esgotado".
        Intent disparo = shadowOf(agendado.operation).getSavedIntent();
        new AlarmeSimuladoReceiver().onReceive(activity, disparo);
        NotificationManager notificacoes = (NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("Tempo esgotado", shadowOf(notificacoes).getAllNotifications().get(0).extras.getString("android.title"));

        // Parado o simulado, o alarme não toca mais.
        notificacoes.cancelAll();
        ((SimuladoQuestoesAba) telaAtual()).onOptionsItemSelected(new RoboMenuItem(R.id.menuPararSimulado));
        // The same intent, delivered after the stop and after cancelAll has cleared the earlier
        // notification, must post nothing.
        new AlarmeSimuladoReceiver().onReceive(activity, disparo);
        assertEquals(0, shadowOf(notificacoes).getAllNotifications().size());
    }

    /**
     * The ViewPager can hold several page fragments, so the page is picked by the question id in
     * its arguments, among fragments whose view exists.
     */
    private SimuladoQuestaoAba pagina(int posicao) {
        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimuladoQuestaoAba && fragment.getView() != null
                    && ((Questao) fragment.getArguments().getSerializable(SimuladoJaAplicacao.SIMULADO_QUESTAO)).getId() == simulado.getQuestoes().get(posicao).getId())
                return (SimuladoQuestaoAba) fragment;
        }
        throw new AssertionError("pagina " + posicao);
    }

    @Test
    public void responderAvancarVerRespostaRetomarEParar() throws Exception {
        abrirNovoSimulado();
        ((SeekBar) linhaConfiguracao("MATERIA").findViewById(R.id.sbQuantidadeQuestoes)).setProgress(12);
        // A progress of 12 leaves room for position 9, which the steps below reach.
        iniciarSimulado();
        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        Questao primeira = simulado.getQuestoes().get(0);

        // Escolhe a alternativa certa da primeira questão.
        int certa = 0;
        // Walks the alternatives to the index whose id is the right answer.
        while (primeira.getAlternativas().get(certa).getId() != primeira.getAlternativaCertaId())
            certa++;
        ViewGroup alternativas = pagina(0).getView().findViewById(R.id.lyAlternativas);
        assertEquals(5, alternativas.getChildCount());
        alternativas.getChildAt(certa).performClick();
        assertEquals(primeira.getAlternativaCertaId(), primeira.getAlternativaUsuarioId());

        activity.findViewById(R.id.fabProximo).performClick();
        executarTarefas();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vwPaginas)).getCurrentItem());
        assertEquals(1, simulado.getQuestaoAtivaPosicao());

        SimuladoQuestoesAba questoes = (SimuladoQuestoesAba) telaAtual();
        // Showing the answer marks the question and shows a toast. After that, a click on
        // alternative 0 leaves the stored choice at 0.
        questoes.onOptionsItemSelected(new RoboMenuItem(R.id.menuVerResposta));
        executarTarefas();
        assertTrue(simulado.getQuestoes().get(1).getIsExibirResposta());
        assertEquals("A resposta certa está marcada.", ShadowToast.getTextOfLatestToast());
        // Com a resposta exibida a alternativa não muda mais.
        ((ViewGroup) pagina(1).getView().findViewById(R.id.lyAlternativas)).getChildAt(0).performClick();
        assertEquals(0, simulado.getQuestoes().get(1).getAlternativaUsuarioId());
        // Eight more clicks from position 1 reach position 9 (1 + 8).
        for (int i = 2; i <= 9; i++) {
            activity.findViewById(R.id.fabProximo).performClick();
            executarTarefas();
        }

        // O aplicativo fechado e aberto de novo volta ao mesmo simulado e à mesma questão, com a
        // aba dela à vista depois de um quadro desenhado.
        controller.pause().stop().destroy();
        zerarAplicativo();
        iniciarTela();
        Simulado retomado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        assertTrue(telaAtual() instanceof SimuladoQuestoesAba);
        assertEquals(simulado.getId(), retomado.getId());
        assertEquals(9, retomado.getQuestaoAtivaPosicao());
        View janela = activity.getWindow().getDecorView();
        // The window is drawn into a bitmap of its own size. Tab 9's left edge must then be past 0
        // and within scrollX to scrollX + width.
        janela.draw(new Canvas(Bitmap.createBitmap(janela.getWidth(), janela.getHeight(), Bitmap.Config.ARGB_8888)));
        HorizontalScrollView abas = activity.findViewById(R.id.tabs);
        View aba = ((ViewGroup) abas.getChildAt(0)).getChildAt(9);
        assertTrue(aba.getLeft() > 0 && aba.getLeft() >= abas.getScrollX() && aba.getRight() <= abas.getScrollX() + abas.getWidth());
        // The answer given before the restart is read back from the resumed simulation.
        assertEquals(primeira.getAlternativaCertaId(), retomado.getQuestoes().get(0).getAlternativaUsuarioId());

        ((SimuladoQuestoesAba) telaAtual()).onOptionsItemSelected(new RoboMenuItem(R.id.menuPararSimulado));
        assertTrue(retomado.getIsFinalizado());
        assertEquals(SimuladoResultadoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtroPorConteudoOfereceOsConteudosDasMaterias() throws Exception {
        abrirNovoSimulado();
        // The content switch adds a MATERIA_COM_CONTEUDO group placed after the MATERIA group.
        linhaConfiguracao("MATERIA").findViewById(R.id.swFiltrarConteudos).performClick();
        executarTarefas();
        assertTrue(categoria("MATERIA_COM_CONTEUDO") > categoria("MATERIA"));

        // Tapping Física records content id 5. The later "Sem conteúdo" tap hits the first item
        // with that text, which records subject id 3 for questions without content, and the run
        // below ties that tap to Ciências da Natureza.
        tocar("MATERIA_COM_CONTEUDO", "Física");
        // O grupo tocado continua aberto.
        assertTrue(lista().isGroupExpanded(categoria("MATERIA_COM_CONTEUDO")));
        tocar("MATERIA_COM_CONTEUDO", "Sem conteúdo");

        FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();
        assertTrue(filtro.getFiltrarPorConteudo());
        assertTrue(filtro.getConteudosNaoSelecionadosIds().contains(5));
        assertTrue(filtro.getMateriasConteudosNulosNaoSelecionadosIds().contains(3));

        // Fechado e aberto de novo, o filtro guarda os conteúdos e o simulado os deixa de fora.
        zerarAplicativo();
        abrirNovoSimulado();
        filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();
        assertTrue(filtro.getConteudosNaoSelecionadosIds().contains(5));
        assertTrue(filtro.getMateriasConteudosNulosNaoSelecionadosIds().contains(3));
        iniciarSimulado();
        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        // The simulation gets 18 questions, and none of them is Física or a Ciências da Natureza
        // question with null content.
        assertEquals(18, simulado.getQuestoes().size());
        for (Questao questao : simulado.getQuestoes())
            assertFalse("Física".equals(questao.getConteudo()) || (questao.getMateria().equals("Ciências da Natureza") && questao.getConteudo() == null));
    }

    @Test
    public void quantidadePorMateriaSorteiaAQuantidadeDeCadaMateriaMarcada() {
        abrirNovoSimulado();
        // Per-subject mode gives each subject row its own quantity field.
        linhaConfiguracao("MATERIA").findViewById(R.id.swEspecificarPorMateria).performClick();
        EditText matematica = linha("MATERIA", "Matemática").findViewById(R.id.etQuantidade);
        // Algarismos demais para um int: o campo os corta em vez de fechar o aplicativo.
        matematica.setText("20000000000");
        // The first value has more digits than Integer.MAX_VALUE (2147483647) allows, and 2 then
        // replaces it as Matemática's quantity.
        matematica.setText("2");
        ((EditText) linha("MATERIA", "Ciências Humanas").findViewById(R.id.etQuantidade)).setText("3");
        View linguagens = linha("MATERIA", "Linguagens");
        ((EditText) linguagens.findViewById(R.id.etQuantidade)).setText("4");
        // Linguagens gets a quantity, but this checkbox click deselects it, so its 4 never counts.
        linguagens.findViewById(R.id.ckSelecionado).performClick();
        executarTarefas();

        iniciarSimulado();

        // A TreeMap sorts by subject name, so the string comparison is stable. Only the two
        // selected subjects with a quantity appear, so subjects without a typed quantity
        // contribute no questions.
        Map<String, Integer> porMateria = new TreeMap<>();
        for (Questao questao : SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity).getQuestoes())
            porMateria.merge(questao.getMateria(), 1, Integer::sum);
        assertEquals("{Ciências Humanas=3, Matemática=2}", porMateria.toString());
    }

    @Test
    public void filtroSemMateriasERecusado() {
        abrirNovoSimulado();
        // "Selecionar tudo" com tudo marcado desmarca todas as matérias.
        tocar("MATERIA", "");

        // The empty text passed to tocar finds the select-all item. The start is then refused, so
        // any active simulation is absent or inactive.
        iniciarSimulado();

        assertEquals("Selecione ao menos um item em Matérias.", ShadowToast.getTextOfLatestToast());
        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
        assertTrue(simulado == null || !simulado.getIsAtivo());
        assertTrue(telaAtual() instanceof SimuladoNovoAba);
    }
}
