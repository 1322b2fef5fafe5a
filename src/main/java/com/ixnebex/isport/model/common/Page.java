/*
 * Current page number and total page count, exposed both as public fields and through getters.
 */
package com.ixnebex.isport.model.common;

public class Page {

	public int pageNumber;

	public int totalPages;

	public int getPageNumber() {
		return pageNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
