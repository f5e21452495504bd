package com.valmetro.alouettes.server;

/**
 * Erreur lors d'un appel au serveur: statut autre que 200, erreur d'entrée/sortie ou réponse
 * illisible.
 */
public class ServerException extends Exception {

	public ServerException(String message) {
		super(message);
	}
}
