/*
 * A paged list of cards. The rows field is public, so it can be read directly or through getRows.
 */
package com.ixnebex.isport.server.response.card;

import com.ixnebex.isport.model.card.Card;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class CardsResponseBody extends PageableResponseBody {

	public List<Card> rows;

	public List<Card> getRows() {
		return rows;
	}
}
