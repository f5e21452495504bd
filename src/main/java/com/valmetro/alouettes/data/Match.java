package com.valmetro.alouettes.data;

import java.io.Serializable;

/**
 * Un match du calendrier, avec le type de match dans la langue demandée.
 */
public class Match implements Serializable {
	public int id;
	public int saison;
	public String statut;
	public String gameType;
}
