/*
 * Posts a JSON string to one URL through HttpURLConnection and returns the response body as text,
 * or null after any failure. Codes below 400 read the normal stream, codes 400 to 499 read the
 * error stream, and both return that body. Codes of 500 and above set the retry flag. Timeouts and
 * other exceptions each set their own UtilitarioAplicacao flag, and every null return also sets
 * SimuladoJaAplicacao.servidorForaDoAr. The context argument is not kept.
 */
package com.velreno.simuladoja_enem.service;

import android.content.Context;
import android.util.Log;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Envia JSON ao servidor. Uma falha de comunicação liga as marcas de erro de UtilitarioAplicacao,
 * que quem chamou trata, e devolve null.
 */
public class WebClient {
    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled server fails
     * after 15 s at either stage.
     */
    private static final int TEMPO_LIMITE = 15000;

    private String url;
    private String nome;

    public WebClient(String url, Context context, String nome) {
        this.url = url;
        this.nome = nome;
    }

    public String post(String json) {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(url).openConnection();
            conexao.setRequestMethod("POST");
            conexao.setConnectTimeout(TEMPO_LIMITE);
            conexao.setReadTimeout(TEMPO_LIMITE);
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conexao.setRequestProperty("Accept", "application/json");

            OutputStream saida = conexao.getOutputStream();
            saida.write(json.getBytes("UTF-8"));
            saida.close();

            // Um erro do servidor pede nova tentativa; a resposta não é lida.
            if (conexao.getResponseCode() >= 500) {
                UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = true;
            } else {
                // getErrorStream can return null; the loop's null check then gives an empty body.
                InputStream entrada = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
                ByteArrayOutputStream resposta = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int lidos;
                while (entrada != null && (lidos = entrada.read(buffer)) != -1)
                    resposta.write(buffer, 0, lidos);
                return resposta.toString("UTF-8");
            }
        } catch (SocketTimeoutException e) {
            Log.e(nome, "Tempo esgotado em " + url, e);
            UtilitarioAplicacao.ocorreuErroComunicacaoRuimComServidor = true;
        } catch (Exception e) {
            Log.e(nome, "Falha ao acessar " + url, e);
            UtilitarioAplicacao.ocorreuErroComunicacaoServidor = true;
        } finally {
            // Also runs on the successful return, so the connection is closed on every path.
            if (conexao != null)
                conexao.disconnect();
        }
        // Qualquer falha vale para o processo todo: o registro não é tentado de novo.
        SimuladoJaAplicacao.servidorForaDoAr = true;
        return null;
    }
}
