/*
 * Extends TeamSummary with the master, the members, the applications, and the notice and
 * introduction text, all read-only. TeamDetailType has the values join and lookOver. Each
 * application is a TeamApplication wrapping a MemberSummary.
 */
package com.ixnebex.isport.model.team;

import com.ixnebex.isport.model.member.MemberSummary;

import java.util.List;

public class TeamDetail extends TeamSummary {

    public enum TeamDetailType {
        join, lookOver
    }

    private MemberSummary master;

    private List<MemberSummary> members;

    private List<TeamApplication> applications;

    private String notice;

    private String introduce;

    public MemberSummary getMaster() {
        return master;
    }

    public List<MemberSummary> getMembers() {
        return members;
    }

    public List<TeamApplication> getApplications() {
        return applications;
    }

    public String getNotice() {
        return notice;
    }

    public String getIntroduce() {
        return introduce;
    }
}
