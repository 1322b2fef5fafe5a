package com.ixnebex.isport.model.rank;

public class RankTerm {

	private String term;

	public String getTerm() {
		return term;
	}
}
