package com.velreno.simuladoja_enem.service.ws.entities;

/**
 * Representa objeto usuário do lado do Servidor
 */
public class UsuarioServidor {
	/**
	 * Only a non-empty Id makes the reply count as a user.
	 */
	public String Id;
}
