/*
 * Checks the start-up registration against a ServidorRegistro that is started before and stopped
 * after each test. A new device gets an id that a restart keeps, a refused user sees the server's
 * message and keeps its id, and an unreachable server makes MainActivity restart itself.
 * iniciarNoServidor points URL_SERVIDOR at the server between setup() and executarTarefas().
 */
package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.models.entities.Usuario;
import com.velreno.simuladoja_enem.servidor.ServidorRegistro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: no início o aparelho se registra no servidor (o stand-in em 127.0.0.1).
 */
public class RegistroServidorTest extends TesteBase {
    private ServidorRegistro servidor;
    private String url;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorRegistro();
        url = servidor.iniciar();
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /**
     * Builds the activity into the shared controller, so a second call after zerarAplicativo
     * starts a new instance.
     */
    private MainActivity iniciarNoServidor() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        SimuladoJaAplicacao.URL_SERVIDOR = url;
        executarTarefas();
        return controller.get();
    }

    @Test
    public void aparelhoNovoViraUsuarioEContinuaOMesmo() throws Exception {
        iniciarNoServidor();
        String usuario = SimuladoJaAplicacao.getInstance().getUsuarioAtivo().getId();
        // The first registration yields U1 and sets the GCM status, and the start after
        // zerarAplicativo must end with that same id.
        assertEquals("U1", usuario);
        assertTrue(SimuladoJaAplicacao.getInstance().getGCMStatus(contexto()));

        zerarAplicativo();
        iniciarNoServidor();
        assertEquals(usuario, SimuladoJaAplicacao.getInstance().getUsuarioAtivo().getId());
    }

    @Test
    public void registroRecusadoMostraAMensagemDoServidor() {
        // An id the server does not know, stored as the active user before start-up.
        Usuario desconhecido = new Usuario();
        desconhecido.setId("U999");
        SimuladoJaAplicacao.getInstance().setUsuarioAtivo(desconhecido, contexto());

        iniciarNoServidor();

        // The toast carries the server's refusal text with its trailing newline, and the stored
        // user is not replaced.
        assertEquals("Usuário não cadastrado.\n", ShadowToast.getTextOfLatestToast());
        assertEquals("U999", SimuladoJaAplicacao.getInstance().getUsuarioAtivo().getId());
    }

    @Test
    public void servidorForaDoArMarcaOErroERecarregaAInicial() {
        // The server is stopped before the activity starts, so the first request cannot reach it.
        servidor.parar();

        MainActivity activity = iniciarNoServidor();

        // The failure starts MainActivity again and finishes the current one. servidorForaDoAr is
        // set, ocorreuErroComunicacaoServidor ends false, and the user id stays empty.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(UtilitarioAplicacao.ocorreuErroComunicacaoServidor);
        assertTrue(SimuladoJaAplicacao.servidorForaDoAr);
        assertEquals("", SimuladoJaAplicacao.getInstance().getUsuarioAtivo().getId());
    }
}
