/*
 * Read model of a concluded simulado. It holds totals that were already computed and stored, not
 * the questions themselves. The percentage methods divide acertosQuantidade by questoesQuantidade
 * on each call. dias is filled by the consecutive-days statistic, whose test expects 2 for today
 * and yesterday.
 */
package com.velreno.simuladoja_enem.models.entities;

/**
 * Um simulado concluído como a listagem e as estatísticas o leem: só os totais gravados.
 */
public class SimuladoResolvido {
    private long id;
    private DataCalendario dataHoraInicio;
    private Duracao duracao;
    private int questoesQuantidade;
    private int acertosQuantidade;
    private String provasTexto;
    private String materiasTexto;
    private int dias;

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

    public Duracao getDuracao() {
        return duracao;
    }

    public void setDuracao(Duracao duracao) {
        this.duracao = duracao;
    }

    /**
     * Returns empty text when the duration is null.
     */
    public String getDuracaoTexto() {
        return (duracao != null ? duracao.toStringHMS() : "");
    }

    public int getQuestoesQuantidade() {
        return questoesQuantidade;
    }

    public void setQuestoesQuantidade(int questoesQuantidade) {
        this.questoesQuantidade = questoesQuantidade;
    }

    public int getAcertosQuantidade() {
        return acertosQuantidade;
    }

    public void setAcertosQuantidade(int acertosQuantidade) {
        this.acertosQuantidade = acertosQuantidade;
    }

    public float getAcertosPorcentagem() {
        // The 100f literal makes the division a float division, so 1 of 3 gives 33.33 rather than
        // integer 33. Zero questions yields 0 instead of a division by zero.
        return (questoesQuantidade > 0 ? acertosQuantidade * 100f / questoesQuantidade : 0);
    }

    /**
     * Sem a fração, como no resultado e no detalhe: 2 de 3 dão 66%.
     */
    public String getAcertosPorcentagemTexto() {
        return (int) getAcertosPorcentagem() + "%";
    }

    public String getProvasTexto() {
        return provasTexto;
    }

    public void setProvasTexto(String provasTexto) {
        this.provasTexto = provasTexto;
    }

    public String getMateriasTexto() {
        return materiasTexto;
    }

    public void setMateriasTexto(String materiasTexto) {
        this.materiasTexto = materiasTexto;
    }

    /**
     * Nada no aplicativo agenda revisões, então não há próxima revisão a mostrar.
     */
    public String getProximaRevisao() {
        return "";
    }

    public int getDias() {
        return dias;
    }

    public void setDias(int dias) {
        this.dias = dias;
    }
}
