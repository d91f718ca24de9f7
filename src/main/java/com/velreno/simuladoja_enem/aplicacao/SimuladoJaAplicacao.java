/*
 * Holds the app-wide state of a session in one lazily created singleton: the active user, the
 * active test with its current question, cached statistics, general settings, the question filter,
 * the footer banner and a page-view counter. iniciarAplicacao has to run first on startup. It
 * copies version, title, type and server address from string resources into the static fields,
 * starts the two other singletons, loads user, settings and filter through
 * SimuladoJaDadosDispositivo, and decides whether the review date has passed. The active test is
 * mirrored in a SharedPreferences file, so getSimuladoAtivo can rebuild it from the database after
 * the process restarts. Most other getters load from storage or SimuladoBus on first use and cache
 * the result until it is cleared or replaced.
 */
package com.velreno.simuladoja_enem.aplicacao;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.ConfiguracoesGerais;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.ListaFiltro;
import com.velreno.simuladoja_enem.models.entities.PaginaPeriodo;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;
import com.velreno.simuladoja_enem.models.entities.Usuario;

import java.util.ArrayList;
import java.util.Calendar;

public class SimuladoJaAplicacao
{
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static SimuladoJaAplicacao _instance;
    public static Boolean servidorForaDoAr;
    /**
     * Replaced with a fresh ListaFiltro(2) each time iniciarAplicacao runs, so a statistics filter
     * set before that call is discarded.
     */
    public static ListaFiltro filtroEstatistica;
    public FragmentManager fragmentManager;
    /**
     * In-memory active test; null until it is set, or until getSimuladoAtivo(Context) restores it
     * from the preferences file and the database.
     */
    private Simulado simuladoAtivo;

    /**
     * Overwritten from the url_servidor string resource in iniciarAplicacao; this initial value
     * only holds until then.
     */
    public static String URL_SERVIDOR = "http://www.servidor-questoes.example/service";

    private SimuladoResolvido mediaDiasConsecutivos;
    private SimuladoResolvido mediaUltimosSeteDias;
    private ArrayList<SimuladoResolvido> simuladoResolvidos;
    /**
     * When true, isPossuiAtualizacaoPRO takes its answer from SimuladoJaTeste instead of the
     * stored flag; this class starts it at false and never reassigns it.
     */
    private static boolean isTestando = false;
    /**
     * -1 means the count has not yet been read from device storage;
     * getQuantidadePaginaAcessadasBanner loads it on first use.
     */
    private int quantidadePaginaAcessadasBanner;

    public static final String SIMULADO_SELECIONADO = "SimuladoSelecionadoSimuladoJaAplicacao";
    public static final String ESTATISTICA_PAGINA = "EstatisticaPaginaSimuladoJaAplicacao";
    public static final String SIMULADO_QUESTAO = "SimuladoQuestaoSimuladoJaAplicacao";
    public static final String SIMULADO_IS_VISUALIZANDO = "SimuladoIsVisualizandoSimuladoJaAplicacao";
    /**
     * VERSAO, TIPO_APLICATIVO and TITULO_APLICATIVO keep these literals only until
     * iniciarAplicacao replaces them with resource values.
     */
    public static String VERSAO = "1.2.3";
    public static String TIPO_APLICATIVO = "Enem";
    public static String TITULO_APLICATIVO = "Simulado Já - ENEM e Vestibular";
    private boolean possuiAtualizacaoPRO;
    private AdView adView;
    /**
     * Set by the banner listener: true after a failed load, false after a successful load or an
     * open; recarregarBannerRodape retries only while it is true.
     */
    private boolean falhouCarregarBanner;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SimuladoJaAplicacao()
    {
        quantidadePaginaAcessadasBanner = -1;
    }

    public static SimuladoJaAplicacao getInstance()
    {
        if(_instance == null)
            return _instance = new SimuladoJaAplicacao();

        return _instance;
    }

    /**
     * Steps that read device data come after the resource strings and the two other singletons
     * have been set up. The activity supplies both the resources and the storage context.
     */
    public void iniciarAplicacao(AppCompatActivity activity, DrawerLayout drawer, FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
        VERSAO = activity.getString(R.string.aplicativo_versao);
        TITULO_APLICATIVO = activity.getString(R.string.aplicativo_titulo_menu);
        TIPO_APLICATIVO = activity.getString(R.string.aplicativo_tipo);
        // Resetting to -1 makes the page counter reread from storage on next use, because the
        // singleton can outlive an earlier activity.
        quantidadePaginaAcessadasBanner = -1;
        URL_SERVIDOR = activity.getString(R.string.url_servidor);
        possuiAtualizacaoPRO = false;

        // Starts the utility singleton with the drawer, then SimuladoJaConfiguracao, which loads
        // the filter flags, defaults and statistics pages from resources.
        UtilitarioAplicacao.getInstance().iniciarAplicacao(activity, drawer);
        SimuladoJaConfiguracao.getInstance().iniciarAplicacao(activity);

        // Assigns the field directly rather than through setUsuarioAtivo, so the user just loaded
        // is not written back to storage.
        usuarioAtivo = SimuladoJaDadosDispositivo.getInstance().getUsuarioAtivo(activity);
        // Passes the in-memory settings, which hold the defaults on a first start, along with the
        // context to the device loader, which fills them from storage.
        configuracoesGerais = SimuladoJaDadosDispositivo.getInstance().carregarConfiguracoesGerais(activity, getConfiguracoesGerais());
        filtroEstatistica = new ListaFiltro(2);
        filtroSimuladoQuestao = SimuladoJaDadosDispositivo.getInstance().getFiltroSimuladoQuestao(activity);
        falhouCarregarBanner = false;
        carregarReview(activity.getApplicationContext());
    }

    private Usuario usuarioAtivo;
    /**
     * Never returns null: when no user is loaded, it creates an empty Usuario and keeps it in
     * memory only, without persisting it.
     */
    public Usuario getUsuarioAtivo() {
        if(usuarioAtivo == null)
            usuarioAtivo = new Usuario();

        return usuarioAtivo;
    }

    /**
     * Keeps the user in memory and also persists it through the device store, unlike the lazy
     * default created by the getter.
     */
    public void setUsuarioAtivo(Usuario usuarioAtivo, Context context) {
        this.usuarioAtivo = usuarioAtivo;
        SimuladoJaDadosDispositivo.getInstance().setUsuarioAtivo(this.usuarioAtivo,context);
    }

    /**
     * Set by carregarReview at startup. It is true only if the user has not answered the review
     * yet and the current time is past the stored review date.
     */
    public boolean reviewDataAlcancada;

    /**
     * Compares the current time with the stored review date in milliseconds. A review date one day
     * in the past gives a larger current value, so the flag becomes true; a later date leaves it
     * false. When the review was already answered, the date is never read.
     */
    private void carregarReview(Context context){
        reviewDataAlcancada = false;
        if(!SimuladoJaDadosDispositivo.getInstance().getReviewJaRespondeu(context)) {
            DataCalendario dataReview = SimuladoJaDadosDispositivo.getInstance().getReviewData(context);
            final DataCalendario dataHoje = new DataCalendario(Calendar.getInstance());
            if(dataHoje.getTimeInMillis() > dataReview.getTimeInMillis()){
                reviewDataAlcancada = true;
            }
        }
    }

    /**
     * Reads the in-memory test only, without restoring it from preferences. Returns null when
     * there is no test, no question list or a negative position; the position must also be below
     * the list size.
     */
    public Questao getQuestaoAtiva()
    {
        if(simuladoAtivo != null && simuladoAtivo.getQuestaoAtivaPosicao() >= 0 && simuladoAtivo.getQuestoes() != null)
            return simuladoAtivo.getQuestoes().get(simuladoAtivo.getQuestaoAtivaPosicao());

        return null;
    }

    /**
     * Copies only the chosen alternative id onto the question in the active test with the same id,
     * and stops at the first match. The object passed in is not stored. Nothing happens when
     * either argument is null or when no id matches.
     */
    public void setNovaAlternativaQuestao(Questao questao)
    {
        if(simuladoAtivo != null && questao != null){
            ArrayList<Questao> questoes = simuladoAtivo.getQuestoes();
            if(questoes != null){
                for(int i=0; i < questoes.size(); i++){
                    if(questoes.get(i).getId() == questao.getId()){
                        questoes.get(i).setAlternativaUsuarioId(questao.getAlternativaUsuarioId());
                        return;
                    }
                }
            }

        }
    }

    /**
     * Restores the active test after the process lost it. It reads the saved id and timing from
     * the preferences file, loads the test by id through SimuladoBus, and reapplies the saved
     * state. Returns the cached test when there is one, and null when the saved id is 0, the test
     * is not found or it is already concluded.
     */
    public Simulado getSimuladoAtivo(Context context)
    {
        if(simuladoAtivo == null && context != null){
            SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.config_preferences_simulado_ativo), Context.MODE_PRIVATE);

            long simuladoAtivoId = pref.getLong(context.getString(R.string.config_simulado_ativo_id),0);
            long simuladoAtivoDataHoraInicio = pref.getLong(context.getString(R.string.config_simulado_ativo_data_inicio),0);
            long simuladoAtivoDataInicioCronometro = pref.getLong(context.getString(R.string.config_simulado_ativo_data_inicio_cronometro),0);
            long simuladoAtivoDuracao = pref.getLong(context.getString(R.string.config_simulado_ativo_duracao),0);
            Boolean simuladoAtivoIsFinalizado = pref.getBoolean(context.getString(R.string.config_simulado_ativo_esta_finalizado), false);
            int simuladoAtivoQuestaoPosicao = pref.getInt(context.getString(R.string.config_simulado_ativo_questao_posicao), 0);

            // 0 is both the read default and the value written when no test is active, so only
            // positive ids are looked up.
            if(simuladoAtivoId > 0){
                SimuladoBus bus = new SimuladoBus(context);
                Simulado retorno = bus.Obter(simuladoAtivoId);
                if(retorno != null && retorno.getId() > 0 && !retorno.getIsConcluido()){
                    retorno.setDataHoraInicio(new DataCalendario(simuladoAtivoDataHoraInicio));
                    // A stored 0 means no stopwatch start was saved, so the value loaded from the
                    // database is kept rather than set to the epoch.
                    if(simuladoAtivoDataInicioCronometro > 0)
                        retorno.setDataInicioCronometro(new DataCalendario(simuladoAtivoDataInicioCronometro));
                    retorno.setDuracao(new Duracao(simuladoAtivoDuracao));
                    retorno.setIsFinalizado(simuladoAtivoIsFinalizado);
                    // Marked active so that a later setSimuladoAtivo(test, context) saves it again
                    // instead of clearing the preferences.
                    retorno.setIsAtivo(true);
                    retorno.setQuestaoAtivaPosicao(simuladoAtivoQuestaoPosicao);
                    simuladoAtivo = retorno;
                }
            }
        }
        return simuladoAtivo;
    }

    /**
     * Replaces only the in-memory test; neither the preferences nor the database are touched.
     */
    public void setSimuladoAtivo(Simulado simuladoAtivo)
    {
        this.simuladoAtivo = simuladoAtivo;
    }

    /**
     * For an active test, saves its id, start times, duration in milliseconds, finished flag and
     * position. A null or inactive test zeroes these values, so getSimuladoAtivo later restores
     * nothing; the question position is still kept when a test is given. commit writes
     * synchronously before the database update runs.
     */
    public void setSimuladoAtivo(Simulado simuladoAtivo, Context context){
        if(context != null){
            SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.config_preferences_simulado_ativo), Context.MODE_PRIVATE);
            if(pref != null){
                SharedPreferences.Editor editor = pref.edit();
                if(simuladoAtivo != null && simuladoAtivo.getIsAtivo()){
                    editor.putLong(context.getString(R.string.config_simulado_ativo_id), simuladoAtivo.getId());
                    editor.putLong(context.getString(R.string.config_simulado_ativo_data_inicio), (simuladoAtivo.getDataHoraInicio() != null ? simuladoAtivo.getDataHoraInicio().getTimeInMillis() : 0));
                    // A null date or duration is saved as 0, which the restore path treats as
                    // absent for the stopwatch start.
                    editor.putLong(context.getString(R.string.config_simulado_ativo_data_inicio_cronometro), (simuladoAtivo.getDataInicioCronometro() != null ? simuladoAtivo.getDataInicioCronometro().getTimeInMillis() : 0));
                    editor.putLong(context.getString(R.string.config_simulado_ativo_duracao), (simuladoAtivo.getDuracao() != null ? simuladoAtivo.getDuracao().getTotalEmMilisegundos() : 0));
                    editor.putBoolean(context.getString(R.string.config_simulado_ativo_esta_finalizado), simuladoAtivo.getIsFinalizado());
                    editor.putInt(context.getString(R.string.config_simulado_ativo_questao_posicao), simuladoAtivo.getQuestaoAtivaPosicao());
                }else{
                    editor.putLong(context.getString(R.string.config_simulado_ativo_id), 0);
                    editor.putLong(context.getString(R.string.config_simulado_ativo_data_inicio), 0);
                    editor.putLong(context.getString(R.string.config_simulado_ativo_data_inicio_cronometro), 0);
                    editor.putLong(context.getString(R.string.config_simulado_ativo_duracao), 0L);
                    editor.putBoolean(context.getString(R.string.config_simulado_ativo_esta_finalizado),false);
                    editor.putInt(context.getString(R.string.config_simulado_ativo_questao_posicao), simuladoAtivo != null ? simuladoAtivo.getQuestaoAtivaPosicao() : 0);
                }
                editor.commit();
            }

            // Also runs when simuladoAtivo is null. With a null context, the test is kept in
            // memory only.
            SimuladoBus bus = new SimuladoBus(context);
            bus.Atualizar(simuladoAtivo);
        }


        this.simuladoAtivo = simuladoAtivo;
    }

    /**
     * Computed once through SimuladoBus and cached until limparListagens clears it.
     */
    public SimuladoResolvido getMediaDiasConsecutivos(Context context)
    {
        if(mediaDiasConsecutivos == null)
        {
            SimuladoBus bus = new SimuladoBus(context);
            mediaDiasConsecutivos = bus.ObterMediaDiasConsecutivos();
        }

        return mediaDiasConsecutivos;
    }

    public SimuladoResolvido getMediaUltimosSeteDias(Context context)
    {
        if(mediaUltimosSeteDias == null)
        {
            SimuladoBus bus = new SimuladoBus(context);
            ListaFiltro filtro = new ListaFiltro();
            // The window ends with today and starts six days earlier. Counting today, addDays(-6)
            // spans seven calendar days, for example the 4th through the 10th.
            filtro.setDataFinal(new DataCalendario(Calendar.getInstance()).fim());
            filtro.setDataInicio(new DataCalendario(filtro.getDataFinal().addDays(- 6).inicio()));
            mediaUltimosSeteDias = bus.ObterMediaPeriodo(filtro);
        }

        return mediaUltimosSeteDias;
    }

    public ArrayList<SimuladoResolvido> getSimuladoResolvidos(Context context)
    {
        if(simuladoResolvidos == null)
        {
            SimuladoBus bus = new SimuladoBus(context);
            // Lists resolved tests with a null filter and false, and caches the result like the
            // two averages.
            simuladoResolvidos = bus.Listar(null, false);
        }

        return simuladoResolvidos;
    }

    /**
     * Drops the three cached statistics, so the next call to each getter queries the database
     * again.
     */
    public void limparListagens()
    {
        mediaDiasConsecutivos = null;
        mediaUltimosSeteDias  = null;
        simuladoResolvidos    = null;
    }

    private int paginaSelecionadaMenu;
    public int getPaginaSelecionadaMenu() { return paginaSelecionadaMenu; }
    public void setPaginaSelecionadaMenu(int value) { paginaSelecionadaMenu = value; }


    // Defaults until iniciarAplicacao loads the stored settings, so a screen opened without the
    // start (a restored process) still has settings to change.
    private ConfiguracoesGerais configuracoesGerais = new ConfiguracoesGerais();
    public ConfiguracoesGerais getConfiguracoesGerais() { return configuracoesGerais;  }
    /**
     * Persists the new settings before replacing the in-memory copy.
     */
    public void setConfiguracoesGerais(ConfiguracoesGerais Item, Context context) {
        SimuladoJaDadosDispositivo.getInstance().setConfiguracoesGerais(Item,context);
        configuracoesGerais = Item;
    }

    /**
     * Returns the stored flag, which iniciarAplicacao resets to false. When isTestando is set, the
     * test helper's value overwrites the flag first.
     */
    public boolean isPossuiAtualizacaoPRO() {
        if(isTestando)
            possuiAtualizacaoPRO = SimuladoJaTeste.getInstance().isPossuiAtualizacaoPRO();

        return possuiAtualizacaoPRO;
    }

    public void setPossuiAtualizacaoPRO(final boolean possuiAtualizacaoPRO) {
        this.possuiAtualizacaoPRO = possuiAtualizacaoPRO;
    }

    /**
     * Keeps the banner view and installs a listener that records whether the last load failed; the
     * view passed in must not be null.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
        this.adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                falhouCarregarBanner = false;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                falhouCarregarBanner = true;
            }
            @Override
            public void onAdOpened() {
                falhouCarregarBanner = false;
            }
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdLeftApplication() {}
        });
    }

    private AdRequest adRequest;
    /**
     * Builds one AdRequest on the first call and reuses it. Loads the banner only for users
     * without the PRO upgrade, and only once a view has been set.
     */
    public void carregarBannerRodape() {
        if(adRequest == null)
            adRequest = new AdRequest.Builder().build();
        if(!SimuladoJaAplicacao.getInstance().isPossuiAtualizacaoPRO())
            if(adView != null)
                adView.loadAd(adRequest);
    }

    /**
     * Retries only after a recorded failure and reuses the request that carregarBannerRodape
     * built, so that method has to run first.
     */
    public void recarregarBannerRodape(){
        if(!SimuladoJaAplicacao.getInstance().isPossuiAtualizacaoPRO())
            if(adView != null && falhouCarregarBanner)
                adView.loadAd(adRequest);
    }

    /**
     * Reads the stored count on the first call after startup and returns the cached value
     * afterwards.
     */
    public int getQuantidadePaginaAcessadasBanner(final Context context) {
        if(quantidadePaginaAcessadasBanner == -1)
            quantidadePaginaAcessadasBanner=SimuladoJaDadosDispositivo.getInstance().getQuantidadePaginasAcessadas(context);
        return quantidadePaginaAcessadasBanner;
    }

    public void setQuantidadePaginaAcessadasBanner(final int quantidadePaginaAcessadasBanner, final Context context) {
        SimuladoJaDadosDispositivo.getInstance().setQuantidadePaginasAcessadas(quantidadePaginaAcessadasBanner, context);
        this.quantidadePaginaAcessadasBanner = quantidadePaginaAcessadasBanner;
    }

    /**
     * Example: a stored count of 14 becomes 15, is saved, and is then cached. The count is read
     * through the getter, so the first call after startup loads from storage instead of counting
     * up from -1.
     */
    public void acrescentarUmaPaginaAcessadasBanner(final Context context) {
        int quantidadePagina = getQuantidadePaginaAcessadasBanner(context);
        quantidadePagina++;
        SimuladoJaDadosDispositivo.getInstance().setQuantidadePaginasAcessadas(quantidadePagina, context);
        this.quantidadePaginaAcessadasBanner = quantidadePagina;
    }

    /**
     * Delegates to SimuladoJaConfiguracao, so the result is null until that class's
     * iniciarAplicacao has run.
     */
    public ArrayList<PaginaPeriodo> getPaginasEstatisticas(){
        return SimuladoJaConfiguracao.getInstance().getPaginasEstatisticas();
    }

    private FiltroSimuladoQuestao filtroSimuladoQuestao;

    /**
     * Null until iniciarAplicacao loads it from the device store.
     */
    public FiltroSimuladoQuestao getFiltroSimuladoQuestao() {
        return filtroSimuladoQuestao;
    }

    /**
     * Updates memory first, then persists.
     */
    public void setFiltroSimuladoQuestao(FiltroSimuladoQuestao item, Context context) {
        filtroSimuladoQuestao = item;
        SimuladoJaDadosDispositivo.getInstance().setFiltroSimuladoQuestao(filtroSimuladoQuestao,context);
    }


    /**
     * The registration id and review methods from here on only forward to
     * SimuladoJaDadosDispositivo and cache nothing in this class.
     */
    public void setGCMRegistrationId(String registrationId, final Context context) {
        SimuladoJaDadosDispositivo.getInstance().setGCMRegistrationId(registrationId, context);
    }

    public String getGCMRegistrationId(final Context context) {
        return SimuladoJaDadosDispositivo.getInstance().getGCMRegistrationId(context);
    }

    public Boolean configurarRegistrationIdGCM(final Context context) {
        return SimuladoJaDadosDispositivo.getInstance().configurarRegistrationIdGCM(context);
    }

    public boolean getGCMStatus(final Context context) {
        return SimuladoJaDadosDispositivo.getInstance().getGCMStatus(context);
    }

    public void setGCMOldRegistrationId(String registrationId, final Context context) {
        SimuladoJaDadosDispositivo.getInstance().setGCMOldRegistrationId(registrationId, context);
    }

    public void setGCMRegistrationIdAtualizado(final Context context) {
        SimuladoJaDadosDispositivo.getInstance().setGCMRegistrationIdAtualizado(context);
    }

    public void setReviewPossuiQuestoes(boolean value, Context context){
        SimuladoJaDadosDispositivo.getInstance().setReviewPossuiQuestoes(value,context);
    }
    public boolean getReviewPossuiQuestoes(Context context){
        return SimuladoJaDadosDispositivo.getInstance().getReviewPossuiQuestoes(context);
    }
    public void setReviewJaRespondeu(boolean value, Context context){
        SimuladoJaDadosDispositivo.getInstance().setReviewJaRespondeu(value,context);
    }
    public boolean getReviewJaRespondeu(Context context){
        return SimuladoJaDadosDispositivo.getInstance().getReviewJaRespondeu(context);
    }
    public void setReviewData(DataCalendario data, Context context){
        SimuladoJaDadosDispositivo.getInstance().setReviewData(data,context);
    }
    public DataCalendario getReviewData(Context context){
        return SimuladoJaDadosDispositivo.getInstance().getReviewData(context);
    }

    /**
     * Maps the ad request error codes to short English labels; any other code gives an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
