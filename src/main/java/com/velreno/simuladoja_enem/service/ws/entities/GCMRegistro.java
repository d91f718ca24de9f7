/*
 * Request body that Gson serializes for the registration update.
 */
package com.velreno.simuladoja_enem.service.ws.entities;

public class GCMRegistro {
	public String Aplicativo;
	public String ChaveAndroid;
	public String Id;
	public String Verificacao;
}
