/*
 * Serializable match result record: an id, the outcome as team A win, team B win or draw, and the
 * TeamDetail stored as uploader.
 */
package com.ixnebex.isport.model.dare;

import com.ixnebex.isport.model.team.TeamDetail;

import java.io.Serializable;

public class Standing implements Serializable {

	public enum Result {
		teamAWin, teamBWin, draw
	}

	private Long id;

	private Result result;

	private TeamDetail uploader;

	public Long getId() {
		return id;
	}

	public Result getResult() {
		return result;
	}

	public TeamDetail getUploader() {
		return uploader;
	}
}
