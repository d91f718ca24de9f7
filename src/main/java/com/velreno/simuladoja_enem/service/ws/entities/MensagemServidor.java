package com.velreno.simuladoja_enem.service.ws.entities;

/**
 * Representa uma mensagem retornada pelo lado servidor
 */
public class MensagemServidor {
	/**
	 * Field names must match the JSON keys in the server reply.
	 */
	public String Mensagem;
	public String Campo;
}
