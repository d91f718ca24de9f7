/*
 * Runs the data rules against the sample database, using helpers from TesteBase. The tests
 * round-trip a simulado through SimuladoBus, check period and consecutive-day statistics, check
 * that each filter category excludes its questions and recounts subjects and contents, check that
 * an empty filter is refused, and check that clearing the history works. Each test relies on the
 * configuration and the ProvaQuestaoDa that are created fresh before it runs.
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.da.InstalacaoDa;
import com.velreno.simuladoja_enem.models.da.ProvaQuestaoDa;
import com.velreno.simuladoja_enem.models.da.SimuladoDa;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.ListaFiltro;
import com.velreno.simuladoja_enem.models.entities.Materia;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroItem;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroSelecionado;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/**
 * As regras de dados em que os trabalhos se apoiam, sobre o banco de amostra.
 */
public class DadosTest extends TesteBase {
    private ProvaQuestaoDa provaQuestaoDa;

    /**
     * Runs before each test, so every test sees an initialized configuration and a new
     * ProvaQuestaoDa on the current context.
     */
    @Before
    public void carregarConfiguracao() {
        SimuladoJaConfiguracao.getInstance().iniciarAplicacao(contexto());
        provaQuestaoDa = new ProvaQuestaoDa(contexto());
    }

    private FiltroSimuladoQuestao filtroTodas() {
        FiltroSimuladoQuestao filtro = new FiltroSimuladoQuestao();
        // A quantity of 100 exceeds the 21 questions the first filter assertion expects, so no
        // result is cut short.
        filtro.setQuantidadeDefinidaUsuario(100);
        return filtro;
    }

    @Test
    public void simuladoGravadoVoltaComQuestoesENumeros() {
        // The assertions expect this helper's simulado to have 4 questions, 3 answered and 2
        // correct, and a duration of 90 seconds.
        Simulado gravado = novoSimuladoAtivo(4, 2);

        Simulado lido = new SimuladoBus(contexto()).Obter(gravado.getId());

        assertEquals(4, lido.getQuestoesQuantidade());
        assertEquals(2, lido.getAcertosQuantidade());
        assertEquals(3, lido.getQuestoesResolvidasQuantidade());
        // Unanswered is derived: 4 questions minus 3 answered gives 1.
        assertEquals(1, lido.getQuestoesNaoResolvidasQuantidade());
        // Provas text is recomputed from the loaded questions and must match the one built from
        // the saved questions.
        assertEquals(gravado.getProvasTexto(), lido.getProvasTexto());
        assertEquals(5, lido.getQuestoes().get(0).getAlternativas().size());
        assertEquals(90, lido.getDuracao().getTotalEmSegundos());

        lido.setIsConcluido(true);
        new SimuladoBus(contexto()).Atualizar(lido);
        // With no filter, the first entry of the listing is expected to be this simulado, now
        // stored as concluded.
        SimuladoResolvido resolvido = new SimuladoBus(contexto()).Listar(null, false).get(0);
        assertEquals(4, resolvido.getQuestoesQuantidade());
        // 2 correct out of 4 questions gives 50 percent.
        assertEquals(50f, resolvido.getAcertosPorcentagem(), 0.01);
        assertEquals(gravado.getMateriasTexto(), resolvido.getMateriasTexto());
    }

    private void concluidoEm(DataCalendario data, int quantidade, int acertos) {
        Simulado simulado = novoSimuladoAtivo(quantidade, acertos);
        // The date is set before Atualizar, so the stored start date is the given day.
        simulado.setDataHoraInicio(data);
        simulado.setIsConcluido(true);
        new SimuladoBus(contexto()).Atualizar(simulado);
    }

    @Test
    public void diasSeguidosEPeriodosSomamSoOQueCabe() {
        // Four concluded simulados: today with 2 questions and 1 correct, yesterday with 3 and 2,
        // three days ago with 4 and 4, and forty days ago with 5 and 0.
        DataCalendario hoje = new DataCalendario();
        concluidoEm(hoje, 2, 1);
        concluidoEm(hoje.addDays(-1), 3, 2);
        concluidoEm(hoje.addDays(-3), 4, 4);
        concluidoEm(hoje.addDays(-40), 5, 0);
        SimuladoBus bus = new SimuladoBus(contexto());

        SimuladoResolvido seguidos = bus.ObterMediaDiasConsecutivos();
        // The run ends today and covers only today and yesterday, because two days ago has
        // nothing. That gives 2 days, 2 + 3 = 5 questions and 1 + 2 = 3 correct.
        assertEquals(2, seguidos.getDias());
        assertEquals(5, seguidos.getQuestoesQuantidade());
        assertEquals(3, seguidos.getAcertosQuantidade());

        // Type 5 leaves both dates null, so the whole history counts: 2 + 3 + 4 + 5 = 14.
        assertEquals(14, bus.ObterMediaPeriodo(new ListaFiltro(5)).getQuestoesQuantidade());
        SimuladoResolvido mes = bus.ObterMediaPeriodo(new ListaFiltro(3));
        // Yesterday and three days ago may fall in the previous month, depending on today's date,
        // so the month total lies between 2 and 2 + 3 + 4 = 9. Forty days ago is always outside
        // the current month.
        assertTrue(mes.getQuestoesQuantidade() >= 2 && mes.getQuestoesQuantidade() <= 9);
        ListaFiltro seteDias = new ListaFiltro();
        seteDias.setDataInicio(hoje.addDays(-6));
        seteDias.setDataFinal(hoje);
        // The window from six days ago to today holds today, yesterday and three days ago: 2 + 3 +
        // 4 = 9 questions in 3 listed simulados.
        assertEquals(9, bus.ObterMediaPeriodo(seteDias).getQuestoesQuantidade());
        assertEquals(3, bus.Listar(seteDias, true).size());
    }

    @Test
    public void cadaCategoriaExcluiAsSuasQuestoes() {
        // The unfiltered sample database is expected to yield 21 questions.
        assertEquals(21, provaQuestaoDa.ListarQuestoes(filtroTodas()).size());

        FiltroSimuladoQuestao filtro = filtroTodas();
        // Adding a filter item excludes it: after excluding nivel "M", no remaining question may
        // have that level.
        filtro.adicionarItemFiltro("NIVEL", "M");
        for (Questao questao : provaQuestaoDa.ListarQuestoes(filtro))
            assertNotEquals("M", questao.getProva().getNivel());

        filtro = filtroTodas();
        filtro.adicionarItemFiltro("BANCA", 1);
        for (Questao questao : provaQuestaoDa.ListarQuestoes(filtro))
            assertEquals("BSU", questao.getProva().getBanca());

        filtro = filtroTodas();
        filtro.adicionarItemFiltro("ORGAO", 2);
        filtro.adicionarItemFiltro("ANO", 2019);
        ArrayList<Questao> questoes = provaQuestaoDa.ListarQuestoes(filtro);
        // Non-empty is checked first, so the loop below cannot pass without checking anything. The
        // expected ENEM 2020 questions are what remain after excluding orgao 2 and ano 2019.
        assertFalse(questoes.isEmpty());
        for (Questao questao : questoes) {
            assertEquals("ENEM", questao.getProva().getOrgao());
            assertEquals(2020, questao.getProva().getAno());
        }

        filtro = filtroTodas();
        // The assertion expects subject id 1 to be the one named "Matemática".
        filtro.adicionarItemFiltro("MATERIA", 1);
        for (Questao questao : provaQuestaoDa.ListarQuestoes(filtro))
            assertNotEquals("Matemática", questao.getMateria());
    }

    @Test
    public void contagemPorMateriaSegueOsFiltros() {
        // The list starts with two helper rows and then the four subjects; index 2 is the first
        // subject.
        ArrayList<SimuladoFiltroItem> materias = provaQuestaoDa.ListarFiltroMaterias(filtroTodas());
        // Duas linhas de apoio, depois as matérias; a questão inativa não conta.
        assertEquals(6, materias.size());
        assertEquals("Ciências da Natureza", materias.get(2).getTexto());
        assertEquals(6, materias.get(5).getQuantidadeQuestoes());
        // The last subject row carries the final-row flag.
        assertTrue(materias.get(5).isUltimoItem());

        FiltroSimuladoQuestao filtro = filtroTodas();
        filtro.adicionarItemFiltro("BANCA", 2);
        filtro.adicionarItemFiltro("MATERIA", 2);
        materias = provaQuestaoDa.ListarFiltroMaterias(filtro);
        // Subject counts follow the other filters: with banca 2 and subject 2 excluded, the first
        // subject counts 3.
        assertEquals(3, materias.get(2).getQuantidadeQuestoes());
        // The excluded subject still appears as a row, but deselected.
        assertFalse(materias.get(4).isSelecionado());
    }

    @Test
    public void filtroPorConteudo() {
        FiltroSimuladoQuestao filtro = filtroTodas();
        filtro.setFiltrarPorConteudo(true);
        // Subjects come back as Materia categories; the fourth, at index 3, is expected to be
        // "Matemática" with contents.
        ArrayList<Materia> materias = provaQuestaoDa.ListarFiltroConteudos(filtro);
        assertEquals(4, materias.size());
        Materia matematica = materias.get(3);
        assertEquals("Matemática", matematica.getTitulo());
        assertEquals("MATERIA_COM_CONTEUDO", matematica.getTipo());
        // Seleção de tudo, a linha sem conteúdo e os conteúdos em ordem.
        assertEquals(2, matematica.getConteudos().get(0).getTipo());
        assertEquals("Sem conteúdo", matematica.getConteudos().get(1).getTexto());
        // The "Sem conteúdo" row counts the subject's questions that have a null content, 2 here.
        assertEquals(2, matematica.getConteudos().get(1).getQuantidadeQuestoes());
        assertEquals("Aritmética", matematica.getConteudos().get(2).getTexto());

        // Excluding content 1 and subject 1's no-content row removes the "Aritmética" questions
        // and the null-content "Matemática" questions.
        filtro.adicionarItemFiltro("MATERIA_COM_CONTEUDO", 1);
        filtro.adicionarItemFiltro("MATERIA_SEM_CONTEUDO_NULO_TIPO", 1);
        for (Questao questao : provaQuestaoDa.ListarQuestoes(filtro)) {
            assertNotEquals("Aritmética", questao.getConteudo());
            assertFalse(questao.getMateria().equals("Matemática") && questao.getConteudo() == null);
        }
        // After that exclusion, the "Sem conteúdo" row of the subject at index 3 is expected to
        // show as deselected.
        assertFalse(provaQuestaoDa.ListarFiltroConteudos(filtro).get(3).getConteudos().get(1).isSelecionado());
    }

    @Test
    public void filtroQueNaoDeixaNadaERecusado() {
        FiltroSimuladoQuestao filtro = filtroTodas();
        filtro.adicionarItemFiltro("BANCA", 1);
        // Excluding both bancas leaves that category with no items.
        filtro.adicionarItemFiltro("BANCA", 2);

        SimuladoFiltroSelecionado selecionado = provaQuestaoDa.ObterFiltroSelecionado(filtro, false);

        // The emptied category clears only its own flag and possuiQuestoes; the subject flag stays
        // true.
        assertFalse(selecionado.isPossuiBanca());
        assertTrue(selecionado.isPossuiMateria());
        assertFalse(selecionado.isPossuiQuestoes());
        // An unfiltered request still reports questions, so the false above comes from the two
        // exclusions.
        assertTrue(provaQuestaoDa.ObterFiltroSelecionado(filtroTodas(), false).isPossuiQuestoes());
    }

    @Test
    public void versaoDosDadosELimpezaDoHistorico() {
        // The sample database is expected to report data version 7.
        assertEquals(7, new InstalacaoDa(contexto()).ObterVersaoDados());
        novoSimuladoConcluido(2, 1);

        // After clearing, the listing of concluded simulados must be empty, including the one just
        // created.
        new SimuladoDa(contexto()).limparBancoDados();

        assertEquals(0, new SimuladoBus(contexto()).Listar(null, false).size());
    }
}
