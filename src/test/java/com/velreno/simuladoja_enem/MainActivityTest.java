package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.velreno.simuladoja_enem.controllers.SimuladoNovoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoResolvidoListarAba;
import com.velreno.simuladoja_enem.controllers.SobreLicencasCodigoAbertoActivity;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;

import org.junit.Test;

/**
 * J1 início, J2 menu lateral e J14 anúncios.
 */
public class MainActivityTest extends TesteBase {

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
        SimuladoJaAplicacao.getInstance().setReviewData(new DataCalendario().addDays(-1), contexto());
        SimuladoJaAplicacao.getInstance().setReviewPossuiQuestoes(true, contexto());

        MainActivity activity = iniciar();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("review"));
    }

    @Test
    public void menuLateralNavegaEntreAsTelas() {
        MainActivity activity = iniciar();
        NavigationView menu = activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_estatisticas));
        executarTarefas();
        assertTrue(telaAtual(activity) instanceof EstatisticaSimuladoAba);

        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_simulado_novo));
        executarTarefas();
        assertTrue(telaAtual(activity) instanceof SimuladoNovoAba);
        assertEquals(View.GONE, activity.findViewById(R.id.fabNovo).getVisibility());

        activity.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_sobre_licencas));
        assertEquals(SobreLicencasCodigoAbertoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerDoRodapeEPedidoParaQuemNaoTemPro() {
        MainActivity activity = iniciar();
        final int[] pedidos = {0};
        AdView adView = activity.findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                pedidos[0]++;
            }
        });

        // O primeiro pedido, feito no início, não teve anúncio: voltar à tela pede de novo.
        SimuladoJaAplicacao.getInstance().recarregarBannerRodape();
        assertEquals(1, pedidos[0]);

        SimuladoJaAplicacao.getInstance().setPossuiAtualizacaoPRO(true);
        SimuladoJaAplicacao.getInstance().carregarBannerRodape();
        assertEquals(1, pedidos[0]);
    }

    @Test
    public void bannerDeTelaCheiaSoNaContagemDePaginas() {
        MainActivity activity = iniciar();
        final int[] exibicoes = {0};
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
        aplicacao.setQuantidadePaginaAcessadasBanner(SimuladoJaConfiguracao.BANNER_QUANTIDADE_PAGINAS_ACESSADAS - 1, activity);

        UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(banner, activity);
        assertEquals(0, exibicoes[0]);

        aplicacao.acrescentarUmaPaginaAcessadasBanner(activity);
        UtilitarioAplicacao.getInstance().mostrarBannerFullscreen(banner, activity);
        assertEquals(1, exibicoes[0]);
        assertEquals(0, aplicacao.getQuantidadePaginaAcessadasBanner(activity));
        assertFalse(UtilitarioAplicacao.getInstance().carregarBannerFullscreen(activity).isLoaded());
    }
}
