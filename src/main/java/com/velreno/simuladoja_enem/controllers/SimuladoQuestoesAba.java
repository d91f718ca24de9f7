/*
 * Shows the active simulado's questions as swipeable tabbed pages with a running timer and
 * floating buttons to go on or to finish. onCreateView builds the pager over the active simulado's
 * questions and restores the saved page. It then either opens the result screen at once, if the
 * simulado is already finished, or starts the chronometer from the stored start time. Every page
 * change goes through the tab listener, which stores the new position and calls
 * carregarFuncoesPagina to refresh the header texts and decide whether the next or the stop button
 * shows. Finishing, from the stop button or the menu, marks the simulado finished, records its
 * duration, stops the timer and calls finalizarSimulado. The active simulado lives in the
 * SimuladoJaAplicacao singleton and is read again on each event; onPause hands it back with the
 * activity.
 */
package com.velreno.simuladoja_enem.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladosQuestoesAdapter;
import com.velreno.simuladoja_enem.controllers.extras.SlidingTabLayout;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.QuestaoEnunciado;
import com.velreno.simuladoja_enem.models.entities.Simulado;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen fragment for answering the questions of the simulado held by SimuladoJaAplicacao.
 */
public class SimuladoQuestoesAba extends Fragment {
    private ViewPager vwPaginas;
    private SlidingTabLayout tabs;
    private TextView tvMateria;
    private TextView tvProvaAno;
    private Chronometer cronometro;
    /**
     * Next button taken from the host activity's layout, not from this fragment's view, so its
     * listener and visibility are changed here for the whole screen.
     */
    private FloatingActionButton fabProximo;
    private FloatingActionButton fabParar;
    /**
     * Interstitial loaded when the view is created and shown only after the simulado is finished.
     */
    private InterstitialAd bannerFullscreen;
    private EasyTracker tracker;
    /**
     * Kept as a field so the show-answer menu action can refresh the same adapter and attach it
     * again.
     */
    private SimuladosQuestoesAdapter adapter;
    private FragmentManager supportFragmentManager;

    /**
     * Carregar as informações da tela
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simulado_questoes_aba, container, false);

        //Monitore o seu aplicativo Android com o Google Analytics
        tracker = EasyTracker.getInstance(getActivity());

        tabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        vwPaginas = (ViewPager) view.findViewById(R.id.vwPaginas);
        bannerFullscreen = UtilitarioAplicacao.getInstance().carregarBannerFullscreen(getActivity());
        Simulado simuladoAtivo = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
        fabProximo = (FloatingActionButton) getActivity().findViewById(R.id.fabProximo);
        fabParar = (FloatingActionButton) getActivity().findViewById(R.id.fabParar);
        // First listener only jumps to page 1; carregarFuncoesPagina soon replaces it with one
        // that targets the page after the current one.
        fabProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is allowed only when the access check passes; otherwise the button
                // stays visible and nothing happens.
                if (UtilitarioAplicacao.getInstance().vericarAcessoSimulado(getActivity())) {
                    fabProximo.setVisibility(View.GONE);
                    vwPaginas.setCurrentItem(1);
                }
            }
        });
        fabProximo.setVisibility(View.VISIBLE);
        fabProximo.startAnimation(UtilitarioAplicacao.getInstance().animacaoBotao);
        tvProvaAno = (TextView) view.findViewById(R.id.tvProvaAno);
        tvMateria = (TextView) view.findViewById(R.id.tvMateria);
        cronometro = (Chronometer) view.findViewById(R.id.cronometro);

        supportFragmentManager = getActivity().getSupportFragmentManager();
        // The adapter works on the same question list the active simulado holds, so flags changed
        // on those objects appear after the adapter is refreshed.
        adapter = new SimuladosQuestoesAdapter(supportFragmentManager, getContext(), simuladoAtivo.getQuestoes(), false);
        vwPaginas.setAdapter(adapter);
        tabs.setBackgroundColor(getResources().getColor(R.color.tabBackground));
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.tabIndicador));
        tabs.setHorizontalFadingEdgeEnabled(false);
        tabs.setHorizontalScrollBarEnabled(false);
        // With fewer than three questions the tab titles share the full width; for example, two
        // questions give each tab half of it.
        if (simuladoAtivo.getQuestoes()!=null && simuladoAtivo.getQuestoes().size()<3){
            // Dividir a largura dos títulos ao visualizar
            tabs.setDistributeEvenly(true);
        }

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                Simulado simuladoAtivo = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
                // A move to a page other than the stored one is undone when the access check
                // fails. Sending the pager back to the stored position calls this method again
                // with a matching position, so the else branch stores it and refreshes the page.
                if (position != simuladoAtivo.getQuestaoAtivaPosicao() && !UtilitarioAplicacao.getInstance().vericarAcessoSimulado(getActivity())) {
                    vwPaginas.setCurrentItem(simuladoAtivo.getQuestaoAtivaPosicao());
                } else {
                    simuladoAtivo.setQuestaoAtivaPosicao(position);
                    carregarFuncoesPagina(position);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        tabs.setViewPager(vwPaginas);
        // The saved page is restored here, and carregarFuncoesPagina is also called directly.
        // ViewPager does not report a selection when the item is already current, for example when
        // the saved position is 0.
        vwPaginas.setCurrentItem(simuladoAtivo.getQuestaoAtivaPosicao());
        carregarFuncoesPagina(simuladoAtivo.getQuestaoAtivaPosicao());

        // A simulado that is already finished skips the timer and goes straight to the result
        // screen.
        if (simuladoAtivo.getIsFinalizado()) {
            finalizarSimulado();
        } else {
            // The base is moved back by the wall-clock time since dataInicioCronometro, so the
            // display counts from the real start. For example, a start 90 000 ms ago gives a base
            // of elapsedRealtime minus 90 000, which shows 01:30 even after the view is recreated.
            cronometro.setBase(SystemClock.elapsedRealtime() - (Calendar.getInstance().getTimeInMillis() - simuladoAtivo.getDataInicioCronometro().getTimeInMillis()));
            cronometro.start();
        }

        // Needed so the fragment receives onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);

        return view;
    }


    /**
     * Registrar o evento e visualizar o resultado do simulado
     */
    public void finalizarSimulado() {
        // Logs an APP_OPEN event with origin and destination screen titles, then opens
        // SimuladoResultadoActivity. It is reached from onCreateView, from the stop button and
        // from the stop menu item.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        Bundle parametros = new Bundle();
        parametros.putString("origin", getString(R.string.questoes_titulo));
        parametros.putString("destination", getString(R.string.tela_resultado_titulo));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, parametros);

        startActivity(new Intent(getActivity(), SimuladoResultadoActivity.class));
    }

    /**
     * Carregar as funções da página do simulado
     */
    private void carregarFuncoesPagina(final int position) {
        // The position must be a valid index into the active simulado's question list; the list is
        // read again from the singleton on each call.
        Simulado simuladoAtivo = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
        if (simuladoAtivo.getQuestoes() != null) {
            Questao questao = simuladoAtivo.getQuestoes().get(position);
            if (questao!=null) {
                getActivity().setTitle(questao.getTitulo());
            } else {
                getActivity().setTitle(getString(R.string.questoes_titulo));
            }
            if (questao.getProva() != null) {
                // The header joins orgão, year and, when present, semester or month. For example,
                // orgão X, year Y and semester Z give "X - Y - Z"; an empty semester gives "X -
                // Y".
                String tituloTopo = questao.getProva().getOrgao() + " - " + questao.getProva().getAno();
                if (questao.getProva().getSemestreMes() != null && questao.getProva().getSemestreMes().length() > 0) {
                    tituloTopo += " - " + questao.getProva().getSemestreMes();
                }
                tvProvaAno.setText(tituloTopo);
            }
            // The subject line shows the subject alone, or "subject - content" when content is not
            // empty. An empty subject leaves the previous text in place.
            if (questao.getMateria().length() > 0) {
                tvMateria.setText(questao.getMateria());
                if (!TextUtils.isEmpty(questao.getConteudo()) && questao.getConteudo().length() > 0) {
                    tvMateria.setText(questao.getMateria() + " - " + questao.getConteudo());
                }
            }
            // Not the last page: only the next button shows. With 10 questions, position 8 gives 9
            // < 10, so next shows; position 9 gives 10 < 10, which is false, so the stop button
            // shows instead.
            if (position + 1 < SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity()).getQuestoes().size()) {
                fabParar.setVisibility(View.GONE);
                // The listener is created again for every page because it captures that page's
                // position and moves to position + 1.
                fabProximo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UtilitarioAplicacao.getInstance().vericarAcessoSimulado(getActivity())) {
                            fabProximo.setVisibility(View.GONE);
                            vwPaginas.setCurrentItem(position + 1);
                        }
                    }
                });
                fabProximo.setVisibility(View.VISIBLE);
                fabProximo.startAnimation(UtilitarioAplicacao.getInstance().animacaoBotao);
            } else {
                //Última página :)
                fabProximo.setVisibility(View.GONE);
                // The stop button on the last page finishes the simulado: it marks the simulado
                // finished, records its duration, stops the timer, shows the result and then shows
                // the interstitial.
                fabParar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabParar.setVisibility(View.GONE);

                        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
                        if (simulado != null) {
                            simulado.setIsFinalizado(true);
                            // The duration is the time since the chronometer base, so it includes
                            // time counted before the view was recreated.
                            simulado.setDuracao(new Duracao(SystemClock.elapsedRealtime() - cronometro.getBase()));
                        }
                        // This uses the setter that takes only the simulado, while onPause uses
                        // the one that also receives the activity.
                        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado);

                        //Parar o cronometro
                        cronometro.stop();

                        //Visualizar o resultado
                        finalizarSimulado();
                        //Mostrar o banner fullscreen
                        UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(bannerFullscreen, getActivity());
                    }
                });
                fabParar.setVisibility(View.VISIBLE);
                fabParar.startAnimation(UtilitarioAplicacao.getInstance().animacaoBotao);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view with the questions title to Google Analytics each time the fragment
        // starts.
        tracker.set(Fields.SCREEN_NAME, getString(R.string.questoes_titulo));
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The active simulado, including the page position stored during paging, is handed back to
        // SimuladoJaAplicacao together with the activity.
        Simulado simuladoAtivo = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simuladoAtivo, getActivity());
    }

    /**
     * Continuar o simulado salvo
     */
    @Override
    public void onResume() {
        super.onResume();

        Simulado simuladoAtivo = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
        // With no simulado, or one that is concluded or not active, both buttons are hidden and
        // the navigation moves to the simulados menu item.
        if (simuladoAtivo==null || simuladoAtivo.getIsConcluido() || !simuladoAtivo.getIsAtivo()) {
            fabProximo.setVisibility(View.GONE);
            fabParar.setVisibility(View.GONE);
            UtilitarioAplicacao.getInstance().selecionarItemMenu(getActivity(), getActivity().getString(R.string.questoes_titulo), R.id.nav_simulados);
        } else {
            // For an unfinished simulado the page controls are refreshed and the timer restarts
            // from the stored start time, using the same base formula as onCreateView.
            if (!simuladoAtivo.getIsFinalizado()) {
                carregarFuncoesPagina(simuladoAtivo.getQuestaoAtivaPosicao());
                cronometro.setBase(SystemClock.elapsedRealtime() - (Calendar.getInstance().getTimeInMillis() - simuladoAtivo.getDataInicioCronometro().getTimeInMillis()));
                cronometro.start();
            }
        }
    }

    /**
     * The menu is cleared first so items added by other screens do not remain next to this page's
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        //Limpar o menu criado
        menu.clear();
        //Inflar/carregar o menu da página
        inflater.inflate(R.menu.questao_pagina, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Tratar a ação do item de menu selecionado
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The question acted on comes from the singleton's active question, not from the pager's
        // current position.
        Questao questaoAtiva = SimuladoJaAplicacao.getInstance().getQuestaoAtiva();
        switch (menuItem.getItemId()) {
            // Builds an error report email. The body holds a line with the exam's orgão, year and
            // id, then a line with the text of all non-empty statements, HTML replaced by
            // substituirTextoHtml, and the question id in brackets.
            case R.id.menuReportarErro:
                String assunto = getActivity().getString(R.string.erro_questao_texto_email);
                String corpo = "";
                String textoQuestao = "";
                String textoProva = "";
                String nl = "\n";
                if (questaoAtiva!=null) {
                    if (questaoAtiva.getProva()!=null) {
                        textoProva = "\n\n" + getActivity().getString(R.string.campo_prova) + ": " + questaoAtiva.getProva().getOrgao() + " - " + questaoAtiva.getProva().getAno() + " [" + questaoAtiva.getProva().getId() + "]";
                    }
                    if (questaoAtiva.getEnunciados()!=null) {
                        ArrayList<QuestaoEnunciado> enunciadosArrayList = questaoAtiva.getEnunciados();
                        for (int ie=0; ie<enunciadosArrayList.size(); ie++) {
                            // Null or empty statement texts are skipped; each kept text is added
                            // with a leading space.
                            if (enunciadosArrayList.get(ie).getTextoHTML()!=null && enunciadosArrayList.get(ie).getTextoHTML().length()>0) {
                                textoQuestao += " " + enunciadosArrayList.get(ie).getTextoHTML();
                            }
                        }
                        textoQuestao = UtilitarioAplicacao.getInstance().substituirTextoHtml(textoQuestao);
                    }
                    textoQuestao = nl + getActivity().getString(R.string.campo_questao) + ": " + textoQuestao + " [" + questaoAtiva.getId() + "]";
                }
                corpo = textoProva + textoQuestao;
                //O envio do email
                UtilitarioAplicacao.getInstance().enviarEmail(getActivity(), assunto, corpo);
                return true;
            // Toggles showing the answer on the active question and copies the flag to the
            // question with the same id in the simulado's list.
            case R.id.menuVerResposta:
                //Defina como exibir resposta
                if (UtilitarioAplicacao.getInstance().vericarAcessoSimulado(getActivity()) && questaoAtiva!=null) {
                    //Alterar o valor atual da questão
                    questaoAtiva.setIsExibirResposta(!questaoAtiva.getIsExibirResposta());
                    //Obter o simulado ativo
                    Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
                    if (simulado != null && questaoAtiva!=null) {
                        //Obter as questões do simulado
                        ArrayList<Questao> questoesArrayList = simulado.getQuestoes();
                        if (questoesArrayList != null) {
                            //Vá para encontrar a pergunta
                            for (int i = 0; i < questoesArrayList.size(); i++) {
                                if (questoesArrayList.get(i).getId() == questaoAtiva.getId()) {
                                    //Aplique as alterações
                                    questoesArrayList.get(i).setIsExibirResposta(questaoAtiva.getIsExibirResposta());
                                    if (questaoAtiva.getIsExibirResposta()) {
                                        Toast.makeText(getActivity(), getString(R.string.simulado_resposta_certa), Toast.LENGTH_SHORT).show();
                                    }
                                    // Attaching the adapter again makes the pager build its pages
                                    // anew with the new flag. The current item is set afterwards
                                    // because setting an adapter does not keep the old page.
                                    adapter.notifyDataSetChanged();
                                    vwPaginas.setAdapter(adapter);
                                    vwPaginas.setCurrentItem(simulado.getQuestaoAtivaPosicao());
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Returns true even when the access check fails or no question matches, so the
                // menu event is still treated as handled.
                return true;
            // Same steps as the last page's stop button, reached from the menu on any page.
            case R.id.menuPararSimulado:
                //Para o simulado e visualizar o resultado
                fabParar.setVisibility(View.GONE);

                Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(getActivity());
                if (simulado != null) {
                    simulado.setIsFinalizado(true);
                    simulado.setDuracao(new Duracao(SystemClock.elapsedRealtime() - cronometro.getBase()));
                }
                SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado);

                cronometro.stop();
                finalizarSimulado();
                UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(bannerFullscreen, getActivity());

                return true;
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
