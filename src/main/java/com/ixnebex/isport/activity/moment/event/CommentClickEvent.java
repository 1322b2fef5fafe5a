package com.ixnebex.isport.activity.moment.event;

/**
 * 评论单击事件
 */
public class CommentClickEvent {
    /** 位置 */
    public int itemIndex;
    /** Id */
    public long itemId;
    /** 唯一id */
    public long uniqueId;
}
