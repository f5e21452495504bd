package com.valmetro.alouettes.data;

import java.util.ArrayList;

/**
 * Les matchs du calendrier.
 */
public class Matchs extends ArrayList<Match> {
}
