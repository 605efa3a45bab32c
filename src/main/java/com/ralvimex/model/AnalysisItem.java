/*
 * Serializable type with no fields, so it carries no data.
 */
package com.ralvimex.model;

import java.io.Serializable;

/**
 * Model Class for AnalysisItem
 *
 */
public class AnalysisItem implements Serializable {

	/**
	 * Fixes the serialized class version at 1.
	 */
	private static final long serialVersionUID = 1L;

}
