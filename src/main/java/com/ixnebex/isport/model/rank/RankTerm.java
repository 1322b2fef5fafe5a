/*
 * Read-only pair of an id and a term string.
 */
package com.ixnebex.isport.model.rank;

public class RankTerm {

	private Long id;

	private String term;

	public Long getId() {
		return id;
	}

	public String getTerm() {
		return term;
	}
}
