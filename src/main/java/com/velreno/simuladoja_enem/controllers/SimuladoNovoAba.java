/*
 * Screen for building a new simulado. carregarCategorias reads the categories from the app-wide
 * filter into an expandable list, keeping the alarm choice, the per-materia quantities, the open
 * groups and the scroll position across reloads. Tapping an item calls selecionarItem, which
 * updates the filter through alternarItem, saves it and refreshes the list. A change of the
 * "filter by content" flag, noticed by an observer on the adapter, triggers a full reload.
 * iniciarSimulado checks the filter, draws the questions, saves the new active simulado, schedules
 * the alarm and switches to the questions screen. The filter is also saved on pause.
 */
package com.velreno.simuladoja_enem.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.AlarmeSimuladoReceiver;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladoFiltroAdapter;
import com.velreno.simuladoja_enem.controllers.extras.DuracaoPickerDialog;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.da.ProvaQuestaoDa;
import com.velreno.simuladoja_enem.models.entities.Alarme;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.Materia;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.QuestaoQuantidade;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroCategoria;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroItem;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroSelecionado;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Novo simulado: as categorias do filtro numa lista expansível, cada toque liga ou desliga um item
 * no filtro do aplicativo, e o botão sorteia as questões e começa o simulado.
 */
public class SimuladoNovoAba extends Fragment {
    private ExpandableListView lvFiltros;
    private SimuladoFiltroAdapter adapter;
    private ArrayList<SimuladoFiltroCategoria> categorias;
    /**
     * Whether the loaded list includes the content categories, i.e. the filter's content flag as
     * of the last load.
     */
    private boolean exibindoConteudos;
    /**
     * The alarm object shared with the adapter's alarm category. It survives reloads so unsaved
     * duration changes are not lost.
     */
    private Alarme alarme;
    /**
     * Per-materia quantities, kept across reloads in the same way as the alarm.
     */
    private QuestaoQuantidade quantidade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simulado_novo_aba, container, false);
        getActivity().setTitle(getString(R.string.menu_item_novo_simulado));

        lvFiltros = (ExpandableListView) view.findViewById(R.id.lvFiltros);
        // Returning true consumes the click so the list does nothing else with it.
        lvFiltros.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selecionarItem(groupPosition, childPosition);
                return true;
            }
        });
        // On this first call categorias is still null. The loop in carregarCategorias checks for
        // an adapter before calling categorias.size(), so it is skipped safely.
        carregarCategorias();

        view.findViewById(R.id.btnIniciarSimulado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarSimulado();
            }
        });

        return view;
    }

    /**
     * Lê as categorias do filtro salvo; com o filtro por conteúdo, as matérias e seus conteúdos
     * entram logo depois da categoria de matérias. O alarme, as quantidades por matéria, os grupos
     * abertos e a posição da lista são mantidos.
     */
    private void carregarCategorias() {
        ArrayList<String> abertos = new ArrayList<String>();
        for (int i = 0; lvFiltros.getExpandableListAdapter() != null && i < categorias.size(); i++)
            if (lvFiltros.isGroupExpanded(i))
                abertos.add(categorias.get(i).getTipo() + categorias.get(i).getTitulo());
        // The first visible row and its top offset are saved here and restored at the end, so a
        // reload keeps the scroll position.
        int primeiro = lvFiltros.getFirstVisiblePosition();
        View topo = lvFiltros.getChildAt(0);

        FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();
        ProvaQuestaoDa provaQuestaoDa = new ProvaQuestaoDa(getActivity());
        categorias = provaQuestaoDa.ListarFiltrosQuestoes(filtro);
        exibindoConteudos = filtro.getFiltrarPorConteudo();
        if (exibindoConteudos)
            categorias.addAll(indiceCategoria("MATERIA") + 1, provaQuestaoDa.ListarFiltroConteudos(filtro));

        int indiceAlarme = indiceCategoria("ALARME");
        if (indiceAlarme >= 0) {
            // An alarm kept from an earlier load replaces the freshly read one; on the first load
            // the fresh one is adopted.
            if (alarme != null)
                categorias.get(indiceAlarme).setAlarme(alarme);
            alarme = categorias.get(indiceAlarme).getAlarme();
        }
        int indiceMateria = indiceCategoria("MATERIA");
        if (indiceMateria >= 0) {
            if (quantidade != null) {
                // The user's per-materia quantities are kept, but the total available is taken
                // from the new data.
                quantidade.setQuantidadeTotalQuestoes(categorias.get(indiceMateria).getQuantidade().getQuantidadeTotalQuestoes());
                categorias.get(indiceMateria).setQuantidade(quantidade);
            }
            quantidade = categorias.get(indiceMateria).getQuantidade();
        }

        adapter = new SimuladoFiltroAdapter(categorias, getActivity(), this, getFragmentManager());
        // A chave "filtrar por conteúdo" só avisa a lista; quando ela muda, as categorias são lidas de novo.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao().getFiltrarPorConteudo() != exibindoConteudos) {
                    exibindoConteudos = !exibindoConteudos;
                    lvFiltros.post(new Runnable() {
                        @Override
                        public void run() {
                            salvarFiltro();
                            carregarCategorias();
                        }
                    });
                }
            }
        });
        lvFiltros.setAdapter(adapter);
        // A group is expanded if its data asks for it or if it was open before the reload, matched
        // by type plus title.
        for (int i = 0; i < categorias.size(); i++)
            if (categorias.get(i).isExpandido() || abertos.contains(categorias.get(i).getTipo() + categorias.get(i).getTitulo()))
                lvFiltros.expandGroup(i);
        lvFiltros.setSelectionFromTop(primeiro, topo != null ? topo.getTop() : 0);
    }

    /**
     * Returns -1 when no category has that type.
     */
    private int indiceCategoria(String tipo) {
        for (int i = 0; i < categorias.size(); i++)
            if (tipo.equals(categorias.get(i).getTipo()))
                return i;
        return -1;
    }

    /**
     * Um item comum troca de estado; a linha "selecionar tudo" marca todos, ou desmarca todos se
     * já estavam todos marcados. As quantidades por matéria acompanham.
     */
    private void selecionarItem(int groupPosition, int childPosition) {
        SimuladoFiltroCategoria categoria = categorias.get(groupPosition);
        SimuladoFiltroItem item = categoria.getItens().get(childPosition);
        FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();

        // Type 2 is the "select all" row and type 1 an ordinary item; any other row is ignored
        // without saving. For example, with three items of which two are selected, selecionar is
        // true and only the unselected one is toggled.
        if (item.getTipo() == 2) {
            boolean selecionar = !categoria.todosItensEstaoSelecionados();
            for (int i = 0; i < categoria.getItens().size(); i++)
                if (categoria.getItens().get(i).getTipo() == 1 && categoria.getItens().get(i).isSelecionado() != selecionar)
                    alternarItem(categoria, categoria.getItens().get(i), filtro);
        } else if (item.getTipo() == 1) {
            alternarItem(categoria, item, filtro);
        } else {
            return;
        }
        salvarFiltro();

        // With contents shown, the whole list is rebuilt. Otherwise only the materia items are
        // re-read and the list is notified.
        if (exibindoConteudos) {
            carregarCategorias();
        } else {
            int indiceMateria = indiceCategoria("MATERIA");
            if (indiceMateria >= 0)
                adapter.carregarItens(indiceMateria, new ProvaQuestaoDa(getActivity()).ListarFiltroMaterias(filtro));
            adapter.notifyDataSetChanged();
        }
    }

    private void alternarItem(SimuladoFiltroCategoria categoria, SimuladoFiltroItem item, FiltroSimuladoQuestao filtro) {
        // The state is flipped first. A newly selected item is then removed from the filter and a
        // deselected one is added, so the filter holds the excluded items.
        item.setSelecionado(!item.isSelecionado());
        String tipo = categoria.getTipo();
        int id = item.getId();
        // A linha sem conteúdo de uma matéria é guardada pelo id da matéria.
        if (categoria instanceof Materia && id == 0) {
            tipo = "MATERIA_SEM_CONTEUDO_NULO_TIPO";
            id = ((Materia) categoria).getId();
        }

        // Levels are stored by their key; every other type by its numeric id.
        if ("NIVEL".equals(tipo)) {
            if (item.isSelecionado())
                filtro.removerItemFiltro(tipo, item.getChave());
            else
                filtro.adicionarItemFiltro(tipo, item.getChave());
        } else {
            if (item.isSelecionado())
                filtro.removerItemFiltro(tipo, id);
            else
                filtro.adicionarItemFiltro(tipo, id);
        }
    }

    private void salvarFiltro() {
        // Passing the current filter back persists it.
        SimuladoJaAplicacao.getInstance().setFiltroSimuladoQuestao(SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao(), getActivity());
    }

    /**
     * Recusa, com uma mensagem, um filtro que esvazia uma categoria ou não acha questões; senão
     * sorteia as questões, grava o simulado ativo, liga o alarme e abre as questões.
     */
    private void iniciarSimulado() {
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();
        FiltroSimuladoQuestao filtro = aplicacao.getFiltroSimuladoQuestao();
        ProvaQuestaoDa provaQuestaoDa = new ProvaQuestaoDa(getActivity());

        // The check without contents always runs. The check with contents runs only when content
        // filtering is on and the first check passed.
        String mensagem = verificarFiltro(provaQuestaoDa.ObterFiltroSelecionado(filtro, false));
        if (mensagem == null && filtro.getFiltrarPorConteudo())
            mensagem = verificarFiltro(provaQuestaoDa.ObterFiltroSelecionado(filtro, true));
        if (mensagem != null) {
            UtilitarioAplicacao.getInstance().publicarMensagem(mensagem, getActivity());
            return;
        }

        // A quantity of 0 means the user never set one, so the default is used.
        if (filtro.getQuantidadeDefinidaUsuario() == 0)
            filtro.setQuantidadeDefinidaUsuario(SimuladoJaConfiguracao.QUESTOES_QUANTIDADE_PADRAO);
        salvarFiltro();

        ArrayList<Questao> questoes = (quantidade != null && quantidade.isEspecificarPorMateria()) ? listarQuestoesPorMateria(provaQuestaoDa, filtro) : provaQuestaoDa.ListarQuestoes(filtro);
        if (questoes.isEmpty()) {
            UtilitarioAplicacao.getInstance().publicarMensagem(getString(R.string.simulado_novo_sem_questoes), getActivity());
            return;
        }

        // One timestamp is used for the start, the timer and the base of the alarm time.
        DataCalendario agora = new DataCalendario(Calendar.getInstance());
        Simulado simulado = new Simulado();
        simulado.setQuestoes(questoes);
        simulado.setDataHoraInicio(agora);
        simulado.setDataInicioCronometro(agora);
        simulado.setDuracao(new Duracao(0));
        simulado.setIsAtivo(true);
        new SimuladoBus(getActivity()).Novo(simulado);
        aplicacao.setSimuladoAtivo(simulado, getActivity());

        if (alarme != null && alarme.isLigado()) {
            // The alarm carries this simulado's id, which the receiver compares with the active
            // simulado's id. For example, an alarm duration of 1 h 30 min fires 5,400,000 ms after
            // the start.
            AlarmeSimuladoReceiver.agendar(getActivity(), agora.getTimeInMillis() + alarme.getDuracao(getString(R.string.alarme_manual)).getTotalEmMilisegundos(), simulado.getId());
            // A partir do Android 13 a notificação do alarme precisa da permissão do usuário.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4);
        }

        // The simulado is now active, so this selection opens the questions screen.
        UtilitarioAplicacao.getInstance().selecionarItemMenu(getActivity(), getString(R.string.menu_item_novo_simulado), R.id.nav_simulado_novo);
    }

    /**
     * Com a quantidade por matéria, cada matéria marcada dá a quantidade do seu campo: o filtro,
     * restrito a ela, sorteia as suas questões.
     */
    private ArrayList<Questao> listarQuestoesPorMateria(ProvaQuestaoDa provaQuestaoDa, FiltroSimuladoQuestao filtro) {
        ArrayList<SimuladoFiltroItem> materias = categorias.get(indiceCategoria("MATERIA")).getItens();
        ArrayList<Questao> questoes = new ArrayList<Questao>();
        Gson gson = new Gson();
        for (SimuladoFiltroItem materia : materias) {
            Integer quantidadeMateria = quantidade.getQuantidadesPorMateria().get(materia.getId());
            if (materia.getTipo() != 1 || !materia.isSelecionado() || quantidadeMateria == null)
                continue;
            // A Gson round trip makes an independent copy, so the shared filter is not changed by
            // the exclusions below.
            FiltroSimuladoQuestao filtroMateria = gson.fromJson(gson.toJson(filtro), FiltroSimuladoQuestao.class);
            // Excludes every other materia, selected or not, so the copy draws only from this one.
            // For example, with A (5) and B (3) selected and C not, A's copy excludes B and C and
            // asks for 5, and B's copy excludes A and C and asks for 3.
            for (SimuladoFiltroItem outra : materias)
                if (outra.getTipo() == 1 && outra.getId() != materia.getId())
                    filtroMateria.adicionarItemFiltro("MATERIA", outra.getId());
            filtroMateria.setQuantidadeDefinidaUsuario(quantidadeMateria);
            questoes.addAll(provaQuestaoDa.ListarQuestoes(filtroMateria));
        }
        // Renumbers the combined list from 1; in the example above, questions 1 to 8.
        for (int i = 0; i < questoes.size(); i++)
            questoes.get(i).setSequencia(i + 1);
        return questoes;
    }

    /**
     * Only the first empty category, in this fixed order, is reported. For example, if both banca
     * and materia are empty, the message names banca. The questions check runs only when no
     * category is empty.
     */
    private String verificarFiltro(SimuladoFiltroSelecionado selecionado) {
        int categoriaVazia = 0;
        if (!selecionado.isPossuiNivel())
            categoriaVazia = R.string.simulado_filtro_nivel;
        else if (!selecionado.isPossuiBanca())
            categoriaVazia = R.string.simulado_filtro_banca;
        else if (!selecionado.isPossuiOrgao())
            categoriaVazia = R.string.simulado_filtro_orgao;
        else if (!selecionado.isPossuiCargo())
            categoriaVazia = R.string.simulado_filtro_cargo;
        else if (!selecionado.isPossuiAno())
            categoriaVazia = R.string.simulado_filtro_ano;
        else if (!selecionado.isPossuiMateria())
            categoriaVazia = R.string.simulado_filtro_materia;
        else if (!selecionado.isPossuiConteudo())
            categoriaVazia = R.string.simulado_filtro_conteudo;

        if (categoriaVazia != 0)
            return getString(R.string.simulado_novo_categoria_vazia, getString(categoriaVazia));
        if (!selecionado.isPossuiQuestoes())
            return getString(R.string.simulado_novo_sem_questoes);
        return null;
    }

    /**
     * A duração manual do alarme volta do DuracaoPickerDialog com o código 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the manual duration picker. The result is ignored when there is no
        // alarm.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && alarme != null) {
            // For example, 1 h 30 min 15 s gives (60 + 30) × 60 + 15 = 5,415 s, stored as
            // 5,415,000 ms.
            long segundos = (data.getIntExtra(DuracaoPickerDialog.HORA, 0) * 60L + data.getIntExtra(DuracaoPickerDialog.MINUTO, 0)) * 60
                    + data.getIntExtra(DuracaoPickerDialog.SEGUNDO, 0);
            alarme.setDuracaoParaDisparar(new Duracao(segundos * 1000));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the selections when the user leaves the screen.
        salvarFiltro();
    }
}
