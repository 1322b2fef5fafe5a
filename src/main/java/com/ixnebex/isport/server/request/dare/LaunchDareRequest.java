/*
 * Mutable bean holding what is needed to launch a dare: who starts it, for which team, and when,
 * where and on what terms the match runs. Each getter and setter is plain, with no checks, so
 * callers fill it field by field. It is marked Serializable for Java serialization.
 */
package com.ixnebex.isport.server.request.dare;

import com.ixnebex.isport.model.dare.Dare;

import java.io.Serializable;
import java.util.Date;

public class LaunchDareRequest implements Serializable {
    /**
     * The member and team IDs are boxed Longs, so they stay null until set.
     */
    private Long memberId;//	发起人id
    private Long dareTeamId;//	发起人所在球队的id

    /**
     * Both Date fields store the caller's Date reference as given, so later changes to that object
     * show through here.
     */
    private Date launchDate;//	发起时间
    private Long sportTypeId;//	体育项目类型id
    private String dareVenues;//	悬赏球队的场馆
    private Date dareTime;//	悬赏球队进行比赛的时间
    private Dare.Type dareType;//	比赛类型
    /**
     * Unlike the other fields this is a primitive float, so it is never null and reads as 0.0
     * until set.
     */
    private float dareCosts;//	比赛费用
    private Dare.PaymentWay paymentWay;//	支付方式
    private String dareRules;//	比赛规则
    private String dareTitle;//	悬赏球队宣言
    /**
     * Boxed Integer, so it stays null rather than 0 if never set.
     */
    private Integer dareCount;//	可以报名球队的数量

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDareTeamId() {
        return dareTeamId;
    }

    public void setDareTeamId(Long dareTeamId) {
        this.dareTeamId = dareTeamId;
    }

    public Date getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(Date launchDate) {
        this.launchDate = launchDate;
    }

    public Long getSportTypeId() {
        return sportTypeId;
    }

    public void setSportTypeId(Long sportTypeId) {
        this.sportTypeId = sportTypeId;
    }

    public String getDareVenues() {
        return dareVenues;
    }

    public void setDareVenues(String dareVenues) {
        this.dareVenues = dareVenues;
    }

    public Date getDareTime() {
        return dareTime;
    }

    public void setDareTime(Date dareTime) {
        this.dareTime = dareTime;
    }

    public Dare.Type getDareType() {
        return dareType;
    }

    public void setDareType(Dare.Type dareType) {
        this.dareType = dareType;
    }

    public float getDareCosts() {
        return dareCosts;
    }

    /**
     * Any float is accepted, including negatives; no range is checked here.
     */
    public void setDareCosts(float dareCosts) {
        this.dareCosts = dareCosts;
    }

    public Dare.PaymentWay getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(Dare.PaymentWay paymentWay) {
        this.paymentWay = paymentWay;
    }

    public String getDareRules() {
        return dareRules;
    }

    public void setDareRules(String dareRules) {
        this.dareRules = dareRules;
    }

    public String getDareTitle() {
        return dareTitle;
    }

    public void setDareTitle(String dareTitle) {
        this.dareTitle = dareTitle;
    }

    public Integer getDareCount() {
        return dareCount;
    }

    public void setDareCount(Integer dareCount) {
        this.dareCount = dareCount;
    }
}
