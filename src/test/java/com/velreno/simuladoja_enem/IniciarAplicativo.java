/*
 * Starts a ServidorRegistro, opens MainActivity under Robolectric against its URL, and prints the
 * first screen as text: the title, the drawer items, the fragment in the content area with the
 * empty-list text when it shows, whether the New button is visible, and the registered user id. It
 * then tries to save a screenshot to target/primeira-tela.png and stops the server. It makes no
 * assertions; its result is the printed text.
 */
package com.velreno.simuladoja_enem;

import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.servidor.ServidorRegistro;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Abre o aplicativo como o Android faria (o Robolectric é o anfitrião), com o servidor de registro
 * stand-in em 127.0.0.1, e escreve o que a primeira tela mostra. Roda com o comando do README.
 */
public class IniciarAplicativo extends TesteBase {

    @Test
    public void abrirPrimeiraTela() throws Exception {
        ServidorRegistro servidor = new ServidorRegistro();
        String url = servidor.iniciar();
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // The URL is assigned after setup() and before executarTarefas(), the same order
        // RegistroServidorTest uses when it checks that the id comes from the server.
        SimuladoJaAplicacao.URL_SERVIDOR = url;
        executarTarefas();
        MainActivity activity = controller.get();

        StringBuilder tela = new StringBuilder("\n=== Simulado Já: primeira tela ===\n");
        tela.append("Título: ").append(activity.getTitle()).append('\n');
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        tela.append("Menu lateral:");
        // Each drawer item is printed in brackets, in menu order.
        for (int i = 0; i < menu.size(); i++)
            tela.append(" [").append(menu.getItem(i).getTitle()).append(']');
        tela.append("\nConteúdo: ").append(activity.getSupportFragmentManager().findFragmentById(R.id.conteudo).getClass().getSimpleName());
        TextView vazia = activity.findViewById(R.id.tvListaVazia);
        // The empty-list text is added only when that view exists and is visible.
        if (vazia != null && vazia.getVisibility() == View.VISIBLE)
            tela.append(" - ").append(vazia.getText());
        tela.append("\nBotão flutuante Novo visível: ").append(activity.findViewById(R.id.fabNovo).getVisibility() == View.VISIBLE);
        tela.append("\nUsuário registrado no servidor (").append(url).append("): ")
                .append(SimuladoJaAplicacao.getInstance().getUsuarioAtivo().getId()).append('\n');

        // Com os gráficos nativos do Robolectric a tela também vira uma imagem.
        try {
            // The helper returns a URI string, so the image is read back through the
            // ContentResolver and copied over any earlier file.
            String captura = UtilitarioAplicacao.gerarSalvarScreenshot(activity, activity.getWindow().getDecorView());
            File arquivo = new File("target/primeira-tela.png");
            Files.copy(activity.getContentResolver().openInputStream(Uri.parse(captura)), arquivo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            tela.append("Imagem da tela: ").append(arquivo.getAbsolutePath()).append('\n');
        } catch (Throwable e) {
            // Any Throwable is caught, so a missing screenshot only adds a line to the output and
            // does not fail the run.
            tela.append("Imagem da tela indisponível aqui: ").append(e).append('\n');
        }
        System.out.println(tela);
        servidor.parar();
    }
}
