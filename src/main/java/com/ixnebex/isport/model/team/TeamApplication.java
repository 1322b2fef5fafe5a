/*
 * Serializable record holding its own id and a MemberSummary member; both are read-only.
 */
package com.ixnebex.isport.model.team;

import com.ixnebex.isport.model.member.MemberSummary;

import java.io.Serializable;

public class TeamApplication implements Serializable {

    private Long id;

    private MemberSummary member;

    public Long getId() {
        return id;
    }

    public MemberSummary getMember() {
        return member;
    }
}
