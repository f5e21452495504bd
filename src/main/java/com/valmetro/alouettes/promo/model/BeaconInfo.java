package com.valmetro.alouettes.promo.model;

/**
 * L'information associée à une balise: le message à afficher, l'action et la promotion.
 */
public class BeaconInfo {

	public static final String BEACON_ACTION_PROMO = "PROMO";
	public static final String BEACON_ACTION_NONE = "NONE";

	public String message;
	public String action;
	public String promotionID;
}
