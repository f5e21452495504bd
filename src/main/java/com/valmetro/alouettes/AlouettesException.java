package com.valmetro.alouettes;

/**
 * A custom exception for the application. Generally used to
 * wrap errors.
 */

public class AlouettesException extends RuntimeException {		
	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public AlouettesException(String error) {super(error);}
}
