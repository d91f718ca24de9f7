/*
 * Serializable simulado in progress: start and stopwatch dates, duration, state flags, the active
 * question positions and the question list. Each count and label method recomputes from questoes
 * on every call and guards a null list, so results follow the latest answers. getProvas and
 * getMaterias build lists with no repeats, in first-seen order, and the Texto methods join those
 * lists with commas.
 */
package com.velreno.simuladoja_enem.models.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contagens, provas e matérias vêm das questões; SimuladoDa grava esses valores mas não os lê.
 */
public class Simulado implements Serializable {
    private long id;
    private DataCalendario dataHoraInicio;
    private DataCalendario dataInicioCronometro;
    private Duracao duracao;
    private boolean isAtivo;
    private boolean isFinalizado;
    private boolean isConcluido;
    private int questaoAtivaPosicao;
    private int questaoVisualizarAtivaPosicao;
    private ArrayList<Questao> questoes = new ArrayList<Questao>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DataCalendario getDataHoraInicio() {
        return dataHoraInicio;
    }

    public void setDataHoraInicio(DataCalendario dataHoraInicio) {
        this.dataHoraInicio = dataHoraInicio;
    }

    public DataCalendario getDataInicioCronometro() {
        return dataInicioCronometro;
    }

    public void setDataInicioCronometro(DataCalendario dataInicioCronometro) {
        this.dataInicioCronometro = dataInicioCronometro;
    }

    public Duracao getDuracao() {
        return duracao;
    }

    public void setDuracao(Duracao duracao) {
        this.duracao = duracao;
    }

    public String getDuracaoTexto() {
        // Returns an empty string when no duration is set, so callers get text rather than null.
        return (duracao != null ? duracao.toStringHMS() : "");
    }

    public boolean getIsAtivo() {
        return isAtivo;
    }

    public void setIsAtivo(boolean isAtivo) {
        this.isAtivo = isAtivo;
    }

    public boolean getIsFinalizado() {
        return isFinalizado;
    }

    public void setIsFinalizado(boolean isFinalizado) {
        this.isFinalizado = isFinalizado;
    }

    public boolean getIsConcluido() {
        return isConcluido;
    }

    public void setIsConcluido(boolean isConcluido) {
        this.isConcluido = isConcluido;
    }

    public int getQuestaoAtivaPosicao() {
        return questaoAtivaPosicao;
    }

    public void setQuestaoAtivaPosicao(int questaoAtivaPosicao) {
        this.questaoAtivaPosicao = questaoAtivaPosicao;
    }

    public int getQuestaoVisualizarAtivaPosicao() {
        return questaoVisualizarAtivaPosicao;
    }

    public void setQuestaoVisualizarAtivaPosicao(int questaoVisualizarAtivaPosicao) {
        this.questaoVisualizarAtivaPosicao = questaoVisualizarAtivaPosicao;
    }

    public ArrayList<Questao> getQuestoes() {
        return questoes;
    }

    public void setQuestoes(ArrayList<Questao> questoes) {
        this.questoes = questoes;
    }

    public int getQuestoesQuantidade() {
        // A null list counts as 0 questions, matching the null guard in each loop below.
        return (questoes != null ? questoes.size() : 0);
    }

    public int getAcertosQuantidade() {
        int acertos = 0;
        for (int i = 0; questoes != null && i < questoes.size(); i++)
            if (questoes.get(i).isAcertouQuestao())
                acertos++;
        return acertos;
    }

    public int getQuestoesResolvidasQuantidade() {
        int resolvidas = 0;
        // A question counts as resolved when its chosen alternative id is positive, the same first
        // test isAcertouQuestao applies.
        for (int i = 0; questoes != null && i < questoes.size(); i++)
            if (questoes.get(i).getAlternativaUsuarioId() > 0)
                resolvidas++;
        return resolvidas;
    }

    public int getQuestoesNaoResolvidasQuantidade() {
        // Derived, not stored: with 4 questions of which 3 have an answer, the result is 1.
        return getQuestoesQuantidade() - getQuestoesResolvidasQuantidade();
    }

    /**
     * Cada prova uma vez, na ordem das questões: "órgão ano", mais o semestre ou mês se houver.
     */
    public ArrayList<String> getProvas() {
        // ArrayList.contains keeps only the first occurrence, so the order follows the questions.
        // Each check scans the list built so far.
        ArrayList<String> provas = new ArrayList<String>();
        for (int i = 0; questoes != null && i < questoes.size(); i++) {
            Prova prova = questoes.get(i).getProva();
            // A question without an exam adds nothing.
            if (prova == null)
                continue;
            // Example: orgao ENEM, ano 2020 and an empty semestreMes give "ENEM 2020". A non-empty
            // semestreMes S gives "ENEM 2020/S".
            String texto = prova.getOrgao() + " " + prova.getAno();
            if (!TextUtils.isEmpty(prova.getSemestreMes()))
                texto += "/" + prova.getSemestreMes();
            if (!provas.contains(texto))
                provas.add(texto);
        }
        return provas;
    }

    public ArrayList<String> getMaterias() {
        ArrayList<String> materias = new ArrayList<String>();
        for (int i = 0; questoes != null && i < questoes.size(); i++) {
            String materia = questoes.get(i).getMateria();
            // Empty or null subjects are skipped, and a repeat keeps its first position: subjects
            // A, B, A give [A, B].
            if (!TextUtils.isEmpty(materia) && !materias.contains(materia))
                materias.add(materia);
        }
        return materias;
    }

    public String getProvasTexto() {
        // Two exams X and Y join as "X, Y"; an empty list gives "".
        return TextUtils.join(", ", getProvas());
    }

    public String getMateriasTexto() {
        return TextUtils.join(", ", getMaterias());
    }
}
