/*
 * Serializable record of a challenge between two teams, covering sport, time, venue text, rules,
 * cost, payment split, status, standing and players. Besides plain accessors, two static helpers
 * serve a status filter. getStatusName returns the labels, and getStatus maps a chosen position
 * back to a Status, where position 0 means no filter and yields null.
 */
package com.ixnebex.isport.model.dare;

import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.team.TeamDetail;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Dare implements Serializable {
	public enum ChallengeType {
		dare, challenged
	}

	public enum Status {
		/**
		 * The declaration order here differs from the order used by getStatus; for example,
		 * rejected is fourth here but last there. So ordinal() must not be used to pick a label
		 * from getStatusName.
		 */
		pending, challenge, successed, rejected, standingPending, standingAppeal, finished,canceled,expired
	}

	public enum Type {
		single, multiple
	}
	public enum PaymentWay {
		launchPay,AAPay,losterPay
	}

	private Long id;
	private MemberSummary member;
	private SportType sportType;
	private TeamDetail teamA;
	private TeamDetail teamB;
	private Date dareTime;
	private String dareTitle;
	private Long dareTeamId;
	private Status dareStatus;
	private Type dareType;
	/**
	 * dareCount and dareCosts start at zero rather than null, but their setters still accept null.
	 */
	private Long dareCount = 0l;
	private String dareRules;
	private Double dareCosts = 0d;
	private Standing standing;
	private PaymentWay paymentWay;
	/**
	 * players has no default list, so it is null until set.
	 */
	private List<MemberSummary> players;
	private String dareVenues;
	
	public List<MemberSummary> getPlayers() {
		return players;
	}

	public void setPlayers(List<MemberSummary> players) {
		this.players = players;
	}

	public MemberSummary getMember() {
		return member;
	}

	public void setMember(MemberSummary member) {
		this.member = member;
	}

	public TeamDetail getTeamB() {
		return teamB;
	}

	public void setTeamB(TeamDetail teamB) {
		this.teamB = teamB;
	}

	public String getDareVenues() {
		return dareVenues;
	}

	public void setDareVenues(String dareVenues) {
		this.dareVenues = dareVenues;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SportType getSportType() {
		return sportType;
	}

	public void setSportType(SportType sportType) {
		this.sportType = sportType;
	}

	public TeamDetail getTeamA() {
		return teamA;
	}

	public void setTeamA(TeamDetail teamA) {
		this.teamA = teamA;
	}

	public Date getDareTime() {
		return dareTime;
	}

	public void setDareTime(Date dareTime) {
		this.dareTime = dareTime;
	}

	public String getDareTitle() {
		return dareTitle;
	}

	public void setDareTitle(String dareTitle) {
		this.dareTitle = dareTitle;
	}

	public Status getDareStatus() {
		return dareStatus;
	}

	public void setDareStatus(Status dareStatus) {
		this.dareStatus = dareStatus;
	}

	public Type getDareType() {
		return dareType;
	}

	public void setDareType(Type dareType) {
		this.dareType = dareType;
	}

	public Long getDareCount() {
		return dareCount;
	}

	public void setDareCount(Long dareCount) {
		this.dareCount = dareCount;
	}

	public String getDareRules() {
		return dareRules;
	}

	public void setDareRules(String dareRules) {
		this.dareRules = dareRules;
	}

	public Double getDareCosts() {
		return dareCosts;
	}

	public void setDareCosts(Double dareCosts) {
		this.dareCosts = dareCosts;
	}

	public PaymentWay getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(PaymentWay paymentWay) {
		this.paymentWay = paymentWay;
	}

	public Standing getStanding() {
		return standing;
	}

	public void setStanding(Standing standing) {
		this.standing = standing;
	}
	
	/**
	 * Position 0 maps to null, meaning no status filter. Positions 1 to 9 follow the same order as
	 * the labels from getStatusName; for example, 4 gives standingPending and 9 gives rejected.
	 * Any position outside 0 to 9 throws ArrayIndexOutOfBoundsException. The lookup array is
	 * rebuilt on every call.
	 */
	public static Status getStatus(int position){
		Status[] statuses = new Status[]{null,Status.pending,Status.challenge,Status.successed,Status.standingPending,Status.standingAppeal,Status.finished,Status.canceled,Status.expired,Status.rejected};
		return statuses[position];
	}
	
	/**
	 * Returns a new ten-entry array on each call, so a caller may edit its copy freely. Label i
	 * pairs with getStatus(i), and entry 0 is the label for the unfiltered null choice.
	 */
	public static String[] getStatusName(){
		String[] statusNames = {"全部状态","待应战","已有应战","约战成功","确认赛果","申述赛果","约战完成","已取消","已过期","拒绝应战"};
		return statusNames;
	}
}
