/*
 * Serializable question of a simulado. It holds the question's place in the sequence, its exam,
 * its subject and content labels, its statement parts and alternatives, and the ids of the correct
 * and the chosen alternative. Simulado derives all of its counts from these two ids, and
 * QuestaoAlternativa supplies the label shown for each option.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Questao implements Serializable {
    private int id;
    /**
     * Id of this question inside a simulado, separate from the question id held in id. It is a
     * long, like Simulado.getId.
     */
    private long idQuestaoSimulado;
    /**
     * Position of the question in the simulado. getTitulo and getNumeroQuestao both derive from
     * it, so sequencia 3 gives "Questão 3" and "3".
     */
    private int sequencia;
    private Prova prova;
    private String tipoProva;
    private String numeroQuestaoEdital;
    private boolean ativo;
    /**
     * Both ids are compared by isAcertouQuestao. A chosen id of 0 or less means the question is
     * unanswered, which is also the test Simulado uses to count resolved questions.
     */
    private int alternativaCertaId;
    private int alternativaUsuarioId;
    private boolean isExibirResposta;
    private String enumeracao;
    /**
     * Starts as "" rather than null, so Simulado.getMaterias can skip unset subjects with one
     * emptiness check.
     */
    private String materia = "";
    private String conteudo;
    /**
     * Both lists start empty and the setters replace them outright. The getters return the lists
     * themselves, so callers add parts in place.
     */
    private ArrayList<QuestaoEnunciado> enunciados = new ArrayList<QuestaoEnunciado>();
    private ArrayList<QuestaoAlternativa> alternativas = new ArrayList<QuestaoAlternativa>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdQuestaoSimulado() {
        return idQuestaoSimulado;
    }

    public void setIdQuestaoSimulado(long idQuestaoSimulado) {
        this.idQuestaoSimulado = idQuestaoSimulado;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public String getTitulo() {
        return "Questão " + sequencia;
    }

    public String getNumeroQuestao() {
        return String.valueOf(sequencia);
    }

    public Prova getProva() {
        return prova;
    }

    public void setProva(Prova prova) {
        this.prova = prova;
    }

    public String getTipoProva() {
        return tipoProva;
    }

    public void setTipoProva(String tipoProva) {
        this.tipoProva = tipoProva;
    }

    public String getNumeroQuestaoEdital() {
        return numeroQuestaoEdital;
    }

    public void setNumeroQuestaoEdital(String numeroQuestaoEdital) {
        this.numeroQuestaoEdital = numeroQuestaoEdital;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public int getAlternativaCertaId() {
        return alternativaCertaId;
    }

    public void setAlternativaCertaId(int alternativaCertaId) {
        this.alternativaCertaId = alternativaCertaId;
    }

    public int getAlternativaUsuarioId() {
        return alternativaUsuarioId;
    }

    public void setAlternativaUsuarioId(int alternativaUsuarioId) {
        this.alternativaUsuarioId = alternativaUsuarioId;
    }

    /**
     * A alternativa escolhida é a da resposta da questão.
     */
    public boolean isAcertouQuestao() {
        // The positive check stops an unanswered question from counting as correct, because with
        // both ids at 0 the equality alone would be true. Example: correct 12 and chosen 12 give
        // true; correct 12 and chosen 0 give false; correct 0 and chosen 0 also give false.
        return alternativaUsuarioId > 0 && alternativaUsuarioId == alternativaCertaId;
    }

    public boolean getIsExibirResposta() {
        return isExibirResposta;
    }

    public void setIsExibirResposta(boolean isExibirResposta) {
        this.isExibirResposta = isExibirResposta;
    }

    public String getEnumeracao() {
        return enumeracao;
    }

    public void setEnumeracao(String enumeracao) {
        this.enumeracao = enumeracao;
    }

    public String getMateria() {
        return materia;
    }

    public void setMateria(String materia) {
        this.materia = materia;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public ArrayList<QuestaoEnunciado> getEnunciados() {
        return enunciados;
    }

    public void setEnunciados(ArrayList<QuestaoEnunciado> enunciados) {
        this.enunciados = enunciados;
    }

    public ArrayList<QuestaoAlternativa> getAlternativas() {
        return alternativas;
    }

    public void setAlternativas(ArrayList<QuestaoAlternativa> alternativas) {
        this.alternativas = alternativas;
    }
}
