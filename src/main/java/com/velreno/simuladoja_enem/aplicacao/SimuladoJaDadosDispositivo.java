/*
 * Stores and reads the app's device-local state in several named SharedPreferences files. That
 * state is the active user id, the general sharing and notification settings, a page-access
 * counter, the question filter, the push registration id with its previous id and a needs-update
 * flag, and two flags plus a next-show date. Each getter opens its file in private mode and falls
 * back to a default when the key is absent or the context is null. Each setter writes its keys and
 * commits them synchronously. configurarRegistrationIdGCM uses the stored ids and flag and the
 * active user from SimuladoJaAplicacao, and when needed sends the current id to the server through
 * GCMAtualizarRegistroTask.
 */
package com.velreno.simuladoja_enem.aplicacao;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.models.entities.ConfiguracoesGerais;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.Usuario;
import com.velreno.simuladoja_enem.service.ws.GCMAtualizarRegistroTask;
import com.velreno.simuladoja_enem.service.ws.entities.GCMRegistro;

import java.util.Calendar;

/**
 * Keeps no field besides the shared instance, so every read goes straight to SharedPreferences and
 * reflects the last committed write.
 */
public class SimuladoJaDadosDispositivo {
    // ----------------------------------------- VARIÁVEIS ESTÁTICAS INICIO -----------------------------------------
    private static SimuladoJaDadosDispositivo _instance;
    // ----------------------------------------- VARIÁVEIS ESTÁTICAS FIM -----------------------------------------

    // ----------------------------------------- CONSTRUTORES INICIO -----------------------------------------
    private SimuladoJaDadosDispositivo() {

    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    protected static SimuladoJaDadosDispositivo getInstance() {
        if (_instance == null) {
            _instance = new SimuladoJaDadosDispositivo();
        }
        return _instance;
    }
    // ----------------------------------------- CONSTRUTORES FIM -----------------------------------------

    // ----------------------------------------- USUÁRIO INICIO -----------------------------------------
    protected Usuario getUsuarioAtivo(Context context){
        // A fresh Usuario supplies the default id, so with a null context or no stored id the
        // caller gets whatever id the Usuario constructor sets.
        Usuario resultado = new Usuario();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_usuario), Context.MODE_PRIVATE);
            String usuarioId = prefs.getString(context.getString(R.string.config_usuario_id), resultado.getId());
            resultado.setId(usuarioId);
        }
        return resultado;
    }

    /**
     * Stores only the user's id; usuario must be non-null because its id is read without a check,
     * and a null context makes the call do nothing.
     */
    protected void setUsuarioAtivo(Usuario usuario, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_usuario), Context.MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(context.getString(R.string.config_usuario_id), usuario.getId());
                // commit writes before returning, so a getUsuarioAtivo call right after this one
                // already sees the new id.
                editor.commit();
            }
        }
    }
    // ----------------------------------------- USUÁRIO FIM -----------------------------------------

    // ----------------------------------------- CONFIGURAÇÕES GERAIS INICIO -----------------------------------------
    protected ConfiguracoesGerais carregarConfiguracoesGerais(Context context, ConfiguracoesGerais semente) {
        // A given seed is filled in place and returned, and its current values serve as defaults
        // for keys never saved; a null seed is replaced by a new ConfiguracoesGerais.
        ConfiguracoesGerais resultado = semente;
        if (resultado == null) {
            resultado = new ConfiguracoesGerais();
        }

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_aplicativo), Context.MODE_PRIVATE);
            resultado.setIsCompartilharFacebook(prefs.getBoolean(context.getString(R.string.config_aplicativo_compartilhar_facebook), resultado.getIsCompartilharFacebook()));
            // The sound is kept as the Uri's string form and parsed back; the default comes from
            // the seed's current Uri, which must be non-null since toString is called on it.
            resultado.setNotificacaoMusica(Uri.parse(prefs.getString(context.getString(R.string.config_aplicativo_notificacao_musica), resultado.getNotificacaoMusica().toString())));
            resultado.setNotificacaoSomLigado(prefs.getBoolean(context.getString(R.string.config_aplicativo_notificacao_som_ligado), resultado.getNotificacaoSomLigado()));
            resultado.setNotificacaoVibrarLigado(prefs.getBoolean(context.getString(R.string.config_aplicativo_notificacao_vibrar_ligado), resultado.getNotificacaoVibrarLigado()));
            resultado.setNotificacaoReceberLigado(prefs.getBoolean(context.getString(R.string.config_aplicativo_notificacao_receber_ligado), resultado.getNotificacaoReceberLigado()));
        }

        return resultado;
    }

    /**
     * Writes all five settings through one editor and commits them together; configuracoesGerais
     * and its notification Uri must be non-null.
     */
    protected void setConfiguracoesGerais(ConfiguracoesGerais configuracoesGerais, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_aplicativo), Context.MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(context.getString(R.string.config_aplicativo_compartilhar_facebook), configuracoesGerais.getIsCompartilharFacebook());
                editor.putString(context.getString(R.string.config_aplicativo_notificacao_musica), configuracoesGerais.getNotificacaoMusica().toString());
                editor.putBoolean(context.getString(R.string.config_aplicativo_notificacao_som_ligado), configuracoesGerais.getNotificacaoSomLigado());
                editor.putBoolean(context.getString(R.string.config_aplicativo_notificacao_vibrar_ligado), configuracoesGerais.getNotificacaoVibrarLigado());
                editor.putBoolean(context.getString(R.string.config_aplicativo_notificacao_receber_ligado), configuracoesGerais.getNotificacaoReceberLigado());
                editor.commit();
            }
        }
    }
    // ----------------------------------------- CONFIGURAÇÕES GERAIS FIM -----------------------------------------

    // ----------------------------------------- BANNER INICIO -----------------------------------------
    protected int getQuantidadePaginasAcessadas(Context context){
        // Returns 0 when the context is null or the counter was never saved.
        int resultado = 0;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_banner), Context.MODE_PRIVATE);
            resultado = prefs.getInt(context.getString(R.string.config_banner_quant_paginas_acessadas), resultado);
        }

        return resultado;
    }

    /**
     * Overwrites the stored counter with the given value rather than adding to it, so the caller
     * passes the new total.
     */
    protected void setQuantidadePaginasAcessadas(int quantidadePaginasAcessadas, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_banner), Context.MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(context.getString(R.string.config_banner_quant_paginas_acessadas), quantidadePaginasAcessadas);
                editor.commit();
            }
        }
    }
    // ----------------------------------------- BANNER FIM -----------------------------------------

    // ----------------------------------------- FILTRO SIMULADO / QUESTÃO INICIO -----------------------------------------
    protected FiltroSimuladoQuestao getFiltroSimuladoQuestao(Context context){
        // Defaults come from a new FiltroSimuladoQuestao, so missing keys keep that object's
        // initial values; each excluded list travels as a single text value.
        FiltroSimuladoQuestao resultado = new FiltroSimuladoQuestao();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_filtro_sim_questao), Context.MODE_PRIVATE);
            resultado.setQuantidadeDefinidaUsuario(prefs.getInt(context.getString(R.string.config_preferences_filtro_sim_questao_qtde_questoes), resultado.getQuantidadeDefinidaUsuario()));
            // The text read here is what the matching Texto getter produced in
            // setFiltroSimuladoQuestao, so the setter must accept the same format that getter
            // emits.
            resultado.setNiveisNaoSelecionadosChaves(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_niveis), resultado.getNiveisNaoSelecionadosChavesTexto()));
            resultado.setBancasNaoSelecionadasIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_bancas), resultado.getBancasNaoSelecionadasIdsTexto()));
            resultado.setOrgaosNaoSelecionadosIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_orgaos), resultado.getOrgaosNaoSelecionadosIdsTexto()));
            resultado.setCargosNaoSelecionadosIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_cargos), resultado.getCargosNaoSelecionadosIdsTexto()));
            resultado.setAnosNaoSelecionadosIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_anos), resultado.getAnosNaoSelecionadosIdsTexto()));
            resultado.setMateriasNaoSelecionadasIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_materias), resultado.getMateriasNaoSelecionadasIdsTexto()));
            resultado.setConteudosNaoSelecionadosIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_conteudos), resultado.getConteudosNaoSelecionadosIdsTexto()));
            resultado.setMateriasConteudosNulosNaoSelecionadosIds(prefs.getString(context.getString(R.string.config_preferences_filtro_sim_questao_materias_conteudos_nulos), resultado.getMateriasConteudosNulosNaoSelecionadosIdsTexto()));
            resultado.setFiltrarPorConteudo(prefs.getBoolean(context.getString(R.string.config_preferences_filtro_sim_filtrar_por_conteudo), resultado.getFiltrarPorConteudo()));
        }
        return resultado;
    }

    /**
     * Writes the question count, eight excluded lists in text form and the content-filter flag in
     * one commit; the keys pair one for one with getFiltroSimuladoQuestao, so a new filter field
     * needs changes in both methods.
     */
    protected void setFiltroSimuladoQuestao(FiltroSimuladoQuestao filtroSimuladoQuestao, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_filtro_sim_questao), Context.MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(context.getString(R.string.config_preferences_filtro_sim_questao_qtde_questoes), filtroSimuladoQuestao.getQuantidadeDefinidaUsuario());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_niveis), filtroSimuladoQuestao.getNiveisNaoSelecionadosChavesTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_bancas), filtroSimuladoQuestao.getBancasNaoSelecionadasIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_orgaos), filtroSimuladoQuestao.getOrgaosNaoSelecionadosIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_cargos), filtroSimuladoQuestao.getCargosNaoSelecionadosIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_anos), filtroSimuladoQuestao.getAnosNaoSelecionadosIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_materias), filtroSimuladoQuestao.getMateriasNaoSelecionadasIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_conteudos), filtroSimuladoQuestao.getConteudosNaoSelecionadosIdsTexto());
                editor.putString(context.getString(R.string.config_preferences_filtro_sim_questao_materias_conteudos_nulos), filtroSimuladoQuestao.getMateriasConteudosNulosNaoSelecionadosIdsTexto());
                editor.putBoolean(context.getString(R.string.config_preferences_filtro_sim_filtrar_por_conteudo), filtroSimuladoQuestao.getFiltrarPorConteudo());
                editor.commit();
            }
        }
    }
    // ----------------------------------------- FILTRO SIMULADO / QUESTÃO FIM -----------------------------------------

    // ----------------------------------------- GCM INICIO -----------------------------------------
    protected boolean getGCMStatus(Context context) {
        // True only when a non-blank registration id is stored; an id of only spaces counts as
        // unregistered, as does a null context.
        boolean resultado = false;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                String regId = prefs.getString(context.getString(R.string.config_preferences_gcm_reg_id), "");
                resultado = (regId != null && regId.trim().length() > 0);
            }
        }

        return resultado;
    }

    /**
     * Saves the new id and the previous id, and sets the needs-update flag to true in one commit,
     * even when the id did not change.
     */
    protected void setGCMRegistrationId(String registrationId, Context context) {
        if (context != null) {
            // The current stored id is read before it is overwritten so it can be kept as the
            // previous id.
            String oldRegId = getGCMRegistrationId(context);
            // Matching ids, or both null, leave nothing to replace, so the previous id is stored
            // as null; e.g. stored "A" and new "B" keep "A" as previous, while stored "A" and new
            // "A" clear it.
            if (oldRegId == null ? registrationId == null : oldRegId.equals(registrationId)) {
                oldRegId = null;
            }

            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(context.getString(R.string.config_preferences_gcm_reg_id), registrationId);
                editor.putString(context.getString(R.string.config_preferences_gcm_old_reg_id), oldRegId);
                editor.putBoolean(context.getString(R.string.config_preferences_gcm_atualiz_reg_id), true);
                editor.commit();
            }
        }
    }

    /**
     * Reads the flag that setGCMRegistrationId sets; false when it was never set or the context is
     * null.
     */
    protected boolean getGCMRegistrationIdPrecisaAtualizar(Context context) {
        boolean resultado = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                resultado = prefs.getBoolean(context.getString(R.string.config_preferences_gcm_atualiz_reg_id), false);
            }
        }
        return resultado;
    }

    /**
     * Clears only the needs-update flag; both ids are left as they are.
     */
    protected void setGCMRegistrationIdAtualizado(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(context.getString(R.string.config_preferences_gcm_atualiz_reg_id), false);
                editor.commit();
            }
        }
    }

    /**
     * Returns "" when the context is null or no id was saved.
     */
    protected String getGCMRegistrationId(Context context) {
        String resultado = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                resultado = prefs.getString(context.getString(R.string.config_preferences_gcm_reg_id), resultado);
            }
        }
        return resultado;
    }

    /**
     * configurarRegistrationIdGCM treats a null or blank previous id the same way, as no previous
     * id.
     */
    protected void setGCMOldRegistrationId(String oldRegistrationId, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(context.getString(R.string.config_preferences_gcm_old_reg_id), oldRegistrationId);
                editor.commit();
            }
        }
    }

    /**
     * Returns "" when the context is null or the key is absent.
     */
    protected String getGCMOldRegistrationId(Context context) {
        String resultado = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_gcm), Context.MODE_PRIVATE);
            if (prefs != null) {
                resultado = prefs.getString(context.getString(R.string.config_preferences_gcm_old_reg_id), resultado);
            }
        }
        return resultado;
    }

    /**
     * Decides whether the server must learn the current registration id and, if so, starts the
     * request; returns true in every case.
     */
    protected Boolean configurarRegistrationIdGCM(Context context) {
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();
        Usuario usuario = aplicacao.getUsuarioAtivo();
        String oldRegistrationId = getGCMOldRegistrationId(context);
        // The block runs when a previous id is stored, the needs-update flag is set, or the active
        // user's id is empty; usuario and its id must be non-null here because length() is called
        // on them.
        if((oldRegistrationId != null && oldRegistrationId.trim().length() > 0) // Se tiver oldRegistrationId
                || (getGCMRegistrationIdPrecisaAtualizar(context) == true) // ou se precisar atualizar
                || usuario.getId().length() == 0 ) // ou se não tiver usuário ativo
        {
            // Normalizes a null previous id to "" so the equals call below cannot throw.
            if (oldRegistrationId == null){
                oldRegistrationId = "";
            }

            // Recupera o Registration Id novo
            String registrationId = getGCMRegistrationId(context);
            // Se o Id do registrationID for válido
            if (registrationId != null && registrationId.trim().length() > 0)
            {
                // Se o oldRegistrationID for igual ao registrationId, remove-se o oldRegistrationId
                if (oldRegistrationId.equals(registrationId)){
                    // Previous "X" with current "X" is already consistent, so only the previous id
                    // is cleared and no request is sent.
                    setGCMOldRegistrationId(null, context);
                }
                // Senão, atualiza o registrationId
                else {
                    // E.g. previous "" with the flag set and current "X": the record carries "X",
                    // the user id, the app type and a check key that UtilitarioAplicacao derives
                    // from both, and is handed to GCMAtualizarRegistroTask.
                    String usuarioId = (usuario != null ? usuario.getId() : "");
                    GCMRegistro gcmRegistro = new GCMRegistro();
                    gcmRegistro.ChaveAndroid = registrationId;
                    gcmRegistro.Id = usuarioId;
                    gcmRegistro.Aplicativo = SimuladoJaAplicacao.TIPO_APLICATIVO;
                    gcmRegistro.Verificacao = UtilitarioAplicacao.getInstance().gerarChaveGCM(usuarioId, registrationId);
                    // Executa o registro do novo ID no Servidor
                    new GCMAtualizarRegistroTask(context).execute(gcmRegistro);
                }
            }
        }

        // The sending path clears neither the needs-update flag nor the previous id here;
        // setGCMRegistrationIdAtualizado is the method that resets the flag.
        return true;
    }
    // ----------------------------------------- GCM FIM -----------------------------------------

    // ----------------------------------------- REVIEW INICIO -----------------------------------------
    public void setReviewPossuiQuestoes(boolean possuiQuestoesAcessadas, Context context){
        // Stores whether questions were accessed; getReviewPossuiQuestoes reads false when this
        // was never called.
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(context.getString(R.string.config_preferences_review_possui_questoes), possuiQuestoesAcessadas);
                editor.commit();
            }
        }
    }

    /**
     * Defaults to false when the key is absent or the context is null.
     */
    public boolean getReviewPossuiQuestoes(Context context) {
        boolean resultado = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null) {
                resultado = prefs.getBoolean(context.getString(R.string.config_preferences_review_possui_questoes), false);
            }
        }
        return resultado;
    }

    /**
     * Stores the answered flag that getReviewJaRespondeu reads back, default false.
     */
    public void setReviewJaRespondeu(boolean respondeu, Context context){
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(context.getString(R.string.config_preferences_review_ja_respondeu), respondeu);
                editor.commit();
            }
        }
    }

    public boolean getReviewJaRespondeu(Context context) {
        boolean resultado = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null) {
                resultado = prefs.getBoolean(context.getString(R.string.config_preferences_review_ja_respondeu), false);
            }
        }
        return resultado;
    }

    /**
     * A null date is stored as 0, the value getReviewData treats as unset, so passing null makes
     * the next read schedule a fresh date from today.
     */
    public void setReviewData(DataCalendario dataProximoMostrarReview, Context context) {
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                if (dataProximoMostrarReview != null){
                    editor.putLong(context.getString(R.string.config_preferences_review_data), dataProximoMostrarReview.getTimeInMillis());
                }
                else {
                    editor.putLong(context.getString(R.string.config_preferences_review_data), 0L);
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns null only when the context is null; otherwise it always yields a date.
     */
    public DataCalendario getReviewData(Context context) {
        DataCalendario resultado = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.config_preferences_review), Context.MODE_PRIVATE);
            if (prefs != null) {
                long dataMilis = prefs.getLong(context.getString(R.string.config_preferences_review_data), 0);

                // Se a dataMilis estiver 0, é porque ainda não foi atribuído valor, então define um.
                if (dataMilis == 0){
                    // On the first read nothing is stored, so the date becomes today plus
                    // SimuladoJaConfiguracao.DIAS_MINIMOS_REVIEW days and is saved; e.g. with N
                    // days, a first call today stores and returns today + N, and later calls
                    // return that same instant instead of moving it.
                    DataCalendario dataHoje = new DataCalendario(Calendar.getInstance());
                    DataCalendario dataProximoMostrarReview = dataHoje.addDays(SimuladoJaConfiguracao.DIAS_MINIMOS_REVIEW);
                    setReviewData(dataProximoMostrarReview, context);
                    resultado = dataProximoMostrarReview;
                }
                else {
                    // A stored value is rebuilt from its milliseconds without adjustment.
                    resultado = new DataCalendario(dataMilis);
                }
            }
        }
        return resultado;
    }
    // ----------------------------------------- REVIEW FIM -----------------------------------------
}
