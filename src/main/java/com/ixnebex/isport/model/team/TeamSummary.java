/*
 * Describes a team through public fields that also have getters and setters. The nested Level enum
 * turns a points total into one of six tiers, and for each tier gives a threshold, a display name
 * and a drawable badge. Level.getLevel reads the team's points and tests them against the
 * getLevelPoints thresholds in rising order. getName and getLevelBackground then map the chosen
 * tier to text and to an icon resource. setPoints does not refresh the stored level field.
 */
package com.ixnebex.isport.model.team;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.SportType;

import java.io.Serializable;

public class TeamSummary implements Serializable {

    /**
     * id
     */
    public Long id;

    /**
     * 名称
     */
    public String name;

    /**
     * 队员数量限制
     */
    public Long limitNumber;

    /**
     * 运动类型
     */
    public SportType sportType;

    /**
     * Stored on its own and not derived from points by any setter here, so it can differ from what
     * Level.getLevel would return.
     */
    public Level level;

    /**
     * 级别名称
     */
    public String levelName;

    /**
     * 级别点数
     */
    public Double levelPoints;

    /**
     * 积分
     */
    public Double points;

    /**
     * 胜率
     */
    public float winRate;

    /**
     * 身份
     */
    public String identityType;

    public Long memebrCount;

    public String photoUrl;

    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }

    public Double getLevelPoints() {
        return levelPoints;
    }

    public void setLevelPoints(Double levelPoints) {
        this.levelPoints = levelPoints;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public SportType getSportType() {
        return sportType;
    }

    public void setSportType(SportType sportType) {
        this.sportType = sportType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(Long limitNumber) {
        this.limitNumber = limitNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A primitive float, so it is 0 when never set, while points and levelPoints are null.
     */
    public float getWinRate() {
        return winRate;
    }

    public void setWinRate(float winRate) {
        this.winRate = winRate;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public Long getMemebrCount() {
        return memebrCount;
    }

    public void setMemebrCount(Long memebrCount) {
        this.memebrCount = memebrCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public enum Type {
        single,
        multiple,
    }

    public enum Level {
        newbie,
        amateur,
        professional,
        elite,
        coach,
        supreme;

        /**
         * Each tier's threshold is an exclusive upper bound. Points below 300 give newbie, below
         * 800 give amateur, and so on, and 3000 or more gives supreme because the last test is
         * against coach. For example, 800 is not below 800 but is below 1300, so it yields
         * professional. team.getPoints() is unboxed, so points must be non-null or a
         * NullPointerException is thrown.
         */
        public static Level getLevel(TeamSummary team) {
            return team.getPoints() < Level.getLevelPoints(newbie) ?
                    newbie : team.getPoints() < Level.getLevelPoints(amateur) ?
                    amateur : team.getPoints() < Level.getLevelPoints(professional) ?
                    professional : team.getPoints() < Level.getLevelPoints(elite) ?
                    elite : team.getPoints() < Level.getLevelPoints(coach) ?
                    coach : supreme;
        }

        /**
         * Calls equals on level, so level must be non-null. For any of the six constants a named
         * branch matches before the trailing "新手" default.
         */
        public static String getName(Level level) {
            return level.equals(newbie) ? "新手" : level.equals(amateur) ?
                    "业余" : level.equals(professional) ?
                    "专业" : level.equals(elite) ?
                    "精英" : level.equals(coach) ?
                    "高手" : level.equals(supreme) ?
                    "至尊" : "新手";
        }

        /**
         * Gives the ceilings getLevel tests against: 300, 800, 1300, 2100 and 3000, plus 100000000
         * for supreme. getLevel never compares against the supreme value because it stops at
         * coach.
         */
        public static Double getLevelPoints(Level level) {
            return level.equals(newbie) ? Double.valueOf(300) :
                    level.equals(amateur) ? Double.valueOf(800) :
                            level.equals(professional) ? Double.valueOf(1300) :
                                    level.equals(elite) ? Double.valueOf(2100) :
                                            level.equals(coach) ? Double.valueOf(3000) :
                                                    level.equals(supreme) ? Double.valueOf(100000000) :
                                                            100000000;
        }

        /**
         * res starts at ico_v1, the same badge as newbie, and newbie through supreme map in order
         * to ico_v1 through ico_v6. A null level throws a NullPointerException at the first
         * equals.
         */
        public static int getLevelBackground(Level level) {
            int res = R.drawable.ico_v1;
            if (level.equals(newbie)) {
                res = R.drawable.ico_v1;
            } else if (level.equals(amateur)) {
                res = R.drawable.ico_v2;
            } else if (level.equals(professional)) {
                res = R.drawable.ico_v3;
            } else if (level.equals(elite)) {
                res = R.drawable.ico_v4;
            } else if (level.equals(coach)) {
                res = R.drawable.ico_v5;
            } else if (level.equals(supreme)) {
                res = R.drawable.ico_v6;
            }
            return res;
        }
    }
}
