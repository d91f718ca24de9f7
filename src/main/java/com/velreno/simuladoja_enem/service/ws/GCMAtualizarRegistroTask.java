/*
 * Sends a registration record to the server's AtualizarRegistro endpoint on a background thread
 * while a non-cancelable progress dialog is shown. On completion it first checks the shared error
 * flags in UtilitarioAplicacao, clears them and reloads MainActivity. Otherwise it reads the reply
 * as a user, saves its Id as the active user and updates the stored registration state. If that
 * read throws, it reads the reply as server messages and publishes them.
 */
package com.velreno.simuladoja_enem.service.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velreno.simuladoja_enem.MainActivity;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.models.entities.Usuario;
import com.velreno.simuladoja_enem.service.WebClient;
import com.velreno.simuladoja_enem.service.ws.entities.GCMRegistro;
import com.velreno.simuladoja_enem.service.ws.entities.MensagemServidor;
import com.velreno.simuladoja_enem.service.ws.entities.UsuarioServidor;

public class GCMAtualizarRegistroTask extends AsyncTask<GCMRegistro, Double, String> {
	private Context context;
	private ProgressDialog progress;
	private String urlServidor;
	private Gson gson;
	
	public GCMAtualizarRegistroTask(Context context) {
		this.context = context;
		this.urlServidor = SimuladoJaAplicacao.URL_SERVIDOR + "/Mobile/AtualizarRegistro";
	}
	
	@Override
	protected String doInBackground(GCMRegistro... gcmRegistros) {
		GCMRegistro novoRegistro = gcmRegistros[0];
		// Only the first argument is sent. A null one skips the request, and onPostExecute then
		// stops at the null-result check.
		if(novoRegistro == null) return null;
		// The Gson made here is reused by onPostExecute to parse the reply.
		gson = new Gson();
		String json = gson.toJson(novoRegistro);
		return new WebClient(urlServidor, context, "AtualizarRegistro").post(json);
	}
	
	@Override
	protected void onPreExecute() {
		// Any failure while showing the dialog is ignored, which leaves progress null;
		// onPostExecute checks for that before dismissing.
		try {
			progress = ProgressDialog.show(context, context.getString(R.string.aguarde_requisicao_servidor_tit),
					context.getString(R.string.aguarde_requisicao_servidor_atualizacao_msg), true, false);
			progress.setCanceledOnTouchOutside(false);
		} catch(Exception e) {
		}
	}
	
	@Override
	protected void onPostExecute(String jsonRetorno) {
		try {
			if(progress != null && progress.isShowing()) progress.dismiss();
			
			// The flags are checked from most to least severe. Each branch clears its own flag and
			// the ones below it, then reloads and skips parsing.
			if(UtilitarioAplicacao.ocorreuErroComunicacaoRuimComServidor) {
				UtilitarioAplicacao.ocorreuErroComunicacaoRuimComServidor = false;
				UtilitarioAplicacao.ocorreuErroComunicacaoServidor = false;
				UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = false;
				UtilitarioAplicacao.recarregarPagina(context, MainActivity.class);
				return;
			} else if(UtilitarioAplicacao.ocorreuErroComunicacaoServidor) {
				UtilitarioAplicacao.ocorreuErroComunicacaoServidor = false;
				UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = false;
				UtilitarioAplicacao.recarregarPagina(context, MainActivity.class);
				return;
			} else if(UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente) {
				UtilitarioAplicacao.ocorreuErroComunicacaoServidorTenteNovamente = false;
				UtilitarioAplicacao.recarregarPagina(context, MainActivity.class);
				return;
			}
			
			if(jsonRetorno == null) return;
			// A reply that is not a user object makes this throw, which sends control to the
			// message fallback.
			UsuarioServidor objRetornoServidor = gson.fromJson(jsonRetorno, UsuarioServidor.class);
			// A missing or empty Id leaves the stored user unchanged.
			if(objRetornoServidor == null || objRetornoServidor.Id == null || objRetornoServidor.Id.length() <= 0) return;
			Usuario novoUsuario = new Usuario();
			novoUsuario.setId(objRetornoServidor.Id);
			SimuladoJaAplicacao.getInstance().setUsuarioAtivo(novoUsuario, context);
			SimuladoJaAplicacao.getInstance().setGCMOldRegistrationId(null, context);
			SimuladoJaAplicacao.getInstance().setGCMRegistrationIdAtualizado(context);
		} catch(Exception ex) {
			// Resposta não é um usuário: tenta interpretar como lista de mensagens do servidor
			try {
				String mensagens = "";
				// For example, two messages "a" and "b" are joined as "a\nb\n".
				MensagemServidor[] objsMensagemServidor = gson.fromJson(jsonRetorno, MensagemServidor[].class);
				if(objsMensagemServidor != null) {
					for(int i = 0; i < objsMensagemServidor.length; i++) {
						mensagens += objsMensagemServidor[i].Mensagem + "\n";
					}
					// An empty array gives an empty string, so nothing is published.
					if(mensagens.length() > 0) {
						UtilitarioAplicacao.getInstance().publicarMensagem(mensagens, context);
					}
				}
			} catch (Exception e) { }
		}
	}

}
