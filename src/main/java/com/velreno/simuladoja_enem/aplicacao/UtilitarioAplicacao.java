/*
 * Shared helper behind the home screen, reached through a lazily created singleton. It keeps the
 * drawer so that selecionarItemMenu can swap the content fragment, set the floating buttons, mark
 * the menu item, log the change to Firebase Analytics and close the drawer. It also answers
 * whether the active simulado is still open, shows messages, sends e-mail, saves view screenshots,
 * handles the full-screen ad for non-PRO users, and builds the SHA-256 key sent with the push
 * registration. Static flags hold the server-communication error marks that other classes read and
 * set.
 */
package com.velreno.simuladoja_enem.aplicacao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.controllers.EstatisticaSimuladoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoNovoAba;
import com.velreno.simuladoja_enem.controllers.SimuladoQuestoesAba;
import com.velreno.simuladoja_enem.controllers.SimuladoResolvidoListarAba;
import com.velreno.simuladoja_enem.controllers.SobreLicencasCodigoAbertoActivity;
import com.velreno.simuladoja_enem.models.entities.Simulado;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Utilitários de tela do aplicativo: navegação do menu, mensagens, e-mail, capturas de tela,
 * banners e as marcas de erro de comunicação com o servidor.
 */
public class UtilitarioAplicacao {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UtilitarioAplicacao _instance;

    /**
     * Day/month/four-digit-year pattern for date text.
     */
    public static final String FORMATO_DATA = "dd/MM/yyyy";

    // Marcas ligadas pelo WebClient numa falha de comunicação, da mais grave à mais leve.
    public static boolean ocorreuErroComunicacaoRuimComServidor = false;
    public static boolean ocorreuErroComunicacaoServidor = false;
    public static boolean ocorreuErroComunicacaoServidorTenteNovamente = false;
    public static boolean ocorreuErroTenteNovamente = false;

    /**
     * Scale from 0 to full size around the view's centre over 300 ms. A single instance is shared
     * by every caller.
     */
    public Animation animacaoBotao;
    /**
     * Stays null until iniciarAplicacao runs. While it is null, selecionarItemMenu skips closing
     * the drawer.
     */
    private DrawerLayout drawer;

    private UtilitarioAplicacao() {
        animacaoBotao = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animacaoBotao.setDuration(300);
    }

    public static UtilitarioAplicacao getInstance() {
        if (_instance == null)
            _instance = new UtilitarioAplicacao();
        return _instance;
    }

    public void iniciarAplicacao(Activity activity, DrawerLayout drawer) {
        this.drawer = drawer;
    }

    /**
     * Abre a tela do item de menu na área de conteúdo. O novo simulado mostra as questões enquanto
     * houver um simulado ativo e não concluído.
     */
    public void selecionarItemMenu(Activity activity, String tituloOrigem, int idMenu) {
        // Stays null for the licenses item, which opens its own activity, and for any id not
        // listed here. In that case the only effect is closing the drawer.
        Fragment fragment = null;
        if (idMenu == R.id.nav_simulados) {
            fragment = new SimuladoResolvidoListarAba();
        } else if (idMenu == R.id.nav_simulado_novo) {
            // For example, an active but already concluded simulado falls through to the
            // new-simulado screen.
            Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(activity);
            if (simulado != null && simulado.getIsAtivo() && !simulado.getIsConcluido())
                fragment = new SimuladoQuestoesAba();
            else
                fragment = new SimuladoNovoAba();
        } else if (idMenu == R.id.nav_estatisticas) {
            fragment = new EstatisticaSimuladoAba();
        } else if (idMenu == R.id.nav_sobre_licencas) {
            activity.startActivity(new Intent(activity, SobreLicencasCodigoAbertoActivity.class));
        }

        if (fragment != null) {
            // Cada tela mostra os botões flutuantes que usa.
            activity.findViewById(R.id.fabNovo).setVisibility(View.GONE);
            activity.findViewById(R.id.fabProximo).setVisibility(View.GONE);
            activity.findViewById(R.id.fabParar).setVisibility(View.GONE);

            // Records the chosen menu id in the application object before the fragment transaction
            // is committed.
            SimuladoJaAplicacao.getInstance().setPaginaSelecionadaMenu(idMenu);
            ((NavigationView) activity.findViewById(R.id.nav_view)).setCheckedItem(idMenu);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.conteudo, fragment).commit();

            // The analytics event records the calling screen's title and the class name of the
            // screen that was opened.
            Bundle parametros = new Bundle();
            parametros.putString("origin", tituloOrigem);
            parametros.putString("destination", fragment.getClass().getSimpleName());
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.APP_OPEN, parametros);
        }

        // The drawer is closed even when no fragment was replaced.
        if (drawer != null)
            drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * O simulado ativo ainda está aberto: ativo, nem finalizado nem concluído.
     */
    public boolean vericarAcessoSimulado(Context context) {
        // Also used by the alarm receiver to decide whether the alarm still applies.
        Simulado simulado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(context);
        return simulado != null && simulado.getIsAtivo() && !simulado.getIsFinalizado() && !simulado.getIsConcluido();
    }

    public static void recarregarPagina(Context context, Class<?> classe) {
        Intent intent = new Intent(context, classe);
        // CLEAR_TOP and NEW_TASK start the target screen fresh. When the caller is an Activity it
        // is finished, so it is replaced. From any other context the target is only started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    public void publicarMensagem(String mensagem, Context context) {
        Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
    }

    public void publicarMensagemErro(String erro, String origem, Context context, String mensagemUsuario) {
        // String.valueOf logs a null error as "null" instead of failing.
        Log.e(origem, String.valueOf(erro));
        publicarMensagem(mensagemUsuario, context);
    }

    /**
     * A verificação que acompanha o registro no servidor: SHA-256, em hexadecimal, de
     * "usuarioId:registrationId".
     */
    public String gerarChaveGCM(String usuarioId, String registrationId) {
        try {
            // Each hash byte becomes two lowercase hex digits, and negative bytes print as their
            // unsigned value (-1 becomes ff), giving 64 characters. Any exception returns an empty
            // string.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((usuarioId + ":" + registrationId).getBytes("UTF-8"));
            StringBuilder chave = new StringBuilder();
            for (byte b : hash)
                chave.append(String.format("%02x", b));
            return chave.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String gerarSalvarScreenshot(Context context, View view) throws Exception {
        // The bitmap uses the view's current size, so the view must already be laid out. A zero
        // width or height makes createBitmap throw.
        Bitmap imagem = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(imagem));
        File arquivo = new File(context.getCacheDir(), "simulado_" + System.currentTimeMillis() + ".png");
        FileOutputStream saida = new FileOutputStream(arquivo);
        imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        saida.close();
        // The file goes into the cache directory with a timestamp in its name. It is exposed
        // through a FileProvider content URI whose authority is the package name plus ".arquivos".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".arquivos", arquivo).toString();
    }

    public InterstitialAd carregarBannerFullscreen(Activity activity) {
        InterstitialAd banner = new InterstitialAd(activity);
        // The ad object is always returned, but it is loaded only for non-PRO users, so for PRO
        // users isLoaded stays false.
        if (!SimuladoJaAplicacao.getInstance().isPossuiAtualizacaoPRO())
            banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /**
     * Mostra o banner já carregado a quem não tem o PRO quando as páginas acessadas chegam a
     * BANNER_QUANTIDADE_PAGINAS_ACESSADAS, e recomeça a contagem.
     */
    public void mostrarBannerFullscreen(InterstitialAd banner, Activity activity) {
        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();
        // The ad is shown only when the page count has reached the threshold, and then the count
        // goes back to 0. For example, with a threshold of N, the ad appears on the N-th counted
        // page and counting starts over.
        if (banner != null && !aplicacao.isPossuiAtualizacaoPRO() && banner.isLoaded()
                && aplicacao.getQuantidadePaginaAcessadasBanner(activity) >= SimuladoJaConfiguracao.BANNER_QUANTIDADE_PAGINAS_ACESSADAS) {
            banner.show();
            aplicacao.setQuantidadePaginaAcessadasBanner(0, activity);
        }
    }

    public String substituirTextoHtml(String texto) {
        // fromHtml removes the tags and decodes entities. trim removes the surrounding whitespace
        // and line breaks fromHtml can leave.
        return Html.fromHtml(texto).toString().trim();
    }

    public void enviarEmail(Activity activity, String assunto, String corpo) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps. If none is
        // installed, the catch shows a message instead of crashing.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.url_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, assunto);
        email.putExtra(Intent.EXTRA_TEXT, corpo);
        try {
            activity.startActivity(email);
        } catch (ActivityNotFoundException e) {
            publicarMensagem(activity.getString(R.string.mensagem_app_email_inexistente), activity);
        }
    }

    /**
     * Margens em dp.
     */
    public void alteraMarginView(Context context, View view, int esquerda, int topo, int direita, int baixo) {
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(dp(context, esquerda), dp(context, topo), dp(context, direita), dp(context, baixo));
        view.setLayoutParams(params);
    }

    private int dp(Context context, int valor) {
        // For example, 16 dp on a screen with density 2.0 gives 32 px. The cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, context.getResources().getDisplayMetrics());
    }
}
