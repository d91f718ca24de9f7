/*
 * Exercises MainActivity under Robolectric: the first screen and drawer, the start-up rule for
 * showing the rating dialog, drawer navigation, the footer and fullscreen ad rules, each answer
 * path of the rating dialog, and the triple tap that copies the registration id on the licenses
 * screen. When start-up must see a stored value, the test sets it on SimuladoJaAplicacao before
 * calling iniciar from TesteBase. The current screen is read as the fragment in the R.id.conteudo
 * container.
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.EstatisticaSimuladoAba;
import com.velreno.simuladoja_enem.controllers.ReviewEstrelinhaDialog;
import com.velreno.simuladoja_enem.controllers.SimuladoNovoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoResolvidoListarAba;
import com.velreno.simuladoja_enem.controllers.SobreLicencasCodigoAbertoActivity;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 início, J2 menu lateral e J14 anúncios.
 */
public class MainActivityTest extends TesteBase {

    /**
     * Returns the fragment that currently sits in the content container, or null when there is
     * none.
     */
    private Fragment telaAtual(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.conteudo);
    }

    @Test
    public void inicioMostraMenuEListaVaziaSemAvaliacao() {
        MainActivity activity = iniciar();

        NavigationView menu = activity.findViewById(R.id.nav_view);
        assertEquals("Novo simulado", menu.getMenu().findItem(R.id.nav_simulado_novo).getTitle().toString());
        assertNotNull(menu.getMenu().findItem(R.id.nav_estatisticas));
        assertTrue(telaAtual(activity) instanceof SimuladoResolvidoListarAba);
        assertEquals("Simulados resolvidos", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvListaVazia).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabNovo).getVisibility());
        // A data da avaliação ainda não chegou num primeiro início.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("review"));
    }

    @Test
    public void avaliacaoApareceQuandoADataChegouEHaQuestoes() {
        // Both values are stored before iniciar so the start-up check sees them: a date one day in
        // the past and the flag that questions exist. With both set, the dialog tagged "review" is
        // added.
        SimuladoJaAplicacao.getInstance().setReviewData(new DataCalendario().addDays(-1), contexto());
        SimuladoJaAplicacao.getInstance().setReviewPossuiQuestoes(true, contexto());

        MainActivity activity = iniciar();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("review"));
    }

    @Test
    public void menuLateralNavegaEntreAsTelas() {
        MainActivity activity = iniciar();
        NavigationView menu = activity.findViewById(R.id.nav_view);

        // The handler is called directly with the menu item instead of through a tap on the
        // drawer, and the fragment is read only after executarTarefas.
        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_estatisticas));
        executarTarefas();
        assertTrue(telaAtual(activity) instanceof EstatisticaSimuladoAba);

        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_simulado_novo));
        executarTarefas();
        assertTrue(telaAtual(activity) instanceof SimuladoNovoAba);
        assertEquals(View.GONE, activity.findViewById(R.id.fabNovo).getVisibility());

        // The licenses item starts another activity instead of swapping fragments, so it is
        // checked through the next started intent and needs no executarTarefas.
        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_sobre_licencas));
        assertEquals(SobreLicencasCodigoAbertoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerDoRodapeEPedidoParaQuemNaoTemPro() {
        MainActivity activity = iniciar();
        // A one-element array lets the anonymous listener increment a count that the test can
        // read.
        final int[] pedidos = {0};
        AdView adView = activity.findViewById(R.id.adView);
        // The listener is attached after start-up, so only requests made from here on are counted.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                pedidos[0]++;
            }
        });

        // O primeiro pedido, feito no início, não teve anúncio: voltar à tela pede de novo.
        SimuladoJaAplicacao.getInstance().recarregarBannerRodape();
        assertEquals(1, pedidos[0]);

        // With the PRO flag set, carregarBannerRodape makes no request that reaches the listener,
        // so the count stays at 1.
        SimuladoJaAplicacao.getInstance().setPossuiAtualizacaoPRO(true);
        SimuladoJaAplicacao.getInstance().carregarBannerRodape();
        assertEquals(1, pedidos[0]);
    }

    @Test
    public void bannerDeTelaCheiaSoNaContagemDePaginas() {
        MainActivity activity = iniciar();
        final int[] exibicoes = {0};
        // This subclass reports itself as loaded and counts show() calls instead of displaying
        // anything, so only the page-count rule decides whether the ad appears.
        InterstitialAd banner = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                exibicoes[0]++;
            }
        };
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();
        // With a threshold of N, the counter starts at N-1 and nothing shows. One more page makes
        // N, the ad shows once, the counter returns to 0, and the fullscreen ad loaded next is not
        // yet loaded.
        aplicacao.setQuantidadePaginaAcessadasBanner(SimuladoJaConfiguracao.BANNER_QUANTIDADE_PAGINAS_ACESSADAS - 1, activity);

        UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(banner, activity);
        assertEquals(0, exibicoes[0]);

        aplicacao.acrescentarUmaPaginaAcessadasBanner(activity);
        UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(banner, activity);
        assertEquals(1, exibicoes[0]);
        assertEquals(0, aplicacao.getQuantidadePaginaAcessadasBanner(activity));
        assertFalse(UtilitarioAplicacao.getInstance().carregarBannerFullscreen(activity).isLoaded());
    }

    @Test
    public void avaliacaoGuardaCadaResposta() {
        MainActivity activity = iniciar();
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();

        // Gostou, mas avalia depois: a data vai ADIAR_REVIEW_DIAS dias para a frente.
        Dialog dialogo = abrirAvaliacao(activity);
        dialogo.findViewById(R.id.btnGostaSimuladoJa).performClick();
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.lyPedindoVoto).getVisibility());
        dialogo.findViewById(R.id.btnVotarDepois).performClick();
        assertFalse(aplicacao.getReviewJaRespondeu(activity));
        // Integer division truncates, so a stored date from ADIAR_REVIEW_DIAS-1 to just under
        // ADIAR_REVIEW_DIAS days ahead gives ADIAR_REVIEW_DIAS-1, which is the range the assertion
        // requires.
        long dias = (aplicacao.getReviewData(activity).getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
        assertEquals(SimuladoJaConfiguracao.ADIAR_REVIEW_DIAS - 1, dias);

        // Avaliar abre a loja.
        dialogo = abrirAvaliacao(activity);
        // A fresh dialog instance: liking and then voting marks the review as answered and starts
        // a view intent for this package's store page.
        dialogo.findViewById(R.id.btnGostaSimuladoJa).performClick();
        dialogo.findViewById(R.id.btnVotar).performClick();
        assertTrue(aplicacao.getReviewJaRespondeu(activity));
        assertEquals("market://details?id=com.velreno.simuladoja_enem", shadowOf(activity).getNextStartedActivity().getDataString());

        // Não gostou: a sugestão vai por e-mail.
        aplicacao.setReviewJaRespondeu(false, activity);
        // The answered flag is cleared so the dislike path starts from an unanswered state. The
        // dislike click alone already marks it answered, before any feedback is sent.
        dialogo = abrirAvaliacao(activity);
        dialogo.findViewById(R.id.btnNaoGostaSimuladoJa).performClick();
        assertTrue(aplicacao.getReviewJaRespondeu(activity));
        dialogo.findViewById(R.id.btnQuerEnviarFeedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Shows a new ReviewEstrelinhaDialog under the tag "avaliacao", not the "review" tag checked
     * at start-up. It returns the Dialog only after executarTarefas, because a DialogFragment
     * creates its dialog when the show transaction runs.
     */
    private Dialog abrirAvaliacao(MainActivity activity) {
        ReviewEstrelinhaDialog avaliacao = new ReviewEstrelinhaDialog();
        avaliacao.show(activity.getSupportFragmentManager(), "avaliacao");
        executarTarefas();
        return avaliacao.getDialog();
    }

    @Test
    public void tresToquesCopiamORegistrationId() {
        SimuladoJaAplicacao.getInstance().setGCMRegistrationId("APA91-teste", contexto());
        SobreLicencasCodigoAbertoActivity sobre = Robolectric.buildActivity(SobreLicencasCodigoAbertoActivity.class).setup().get();
        ClipboardManager areaTransferencia = (ClipboardManager) sobre.getSystemService(Context.CLIPBOARD_SERVICE);

        // Two taps leave the clipboard empty, and the third copies the id stored above and shows
        // the "Copiado!" toast, so the tap count is what triggers the copy.
        sobre.findViewById(R.id.tvCodigo).performClick();
        sobre.findViewById(R.id.tvCodigo).performClick();
        assertFalse(areaTransferencia.hasPrimaryClip());

        sobre.findViewById(R.id.tvCodigo).performClick();
        assertEquals("APA91-teste", areaTransferencia.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado!", ShadowToast.getTextOfLatestToast());
    }
}
