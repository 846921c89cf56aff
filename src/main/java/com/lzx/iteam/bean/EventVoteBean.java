/*
 * Pairs one vote option's text with its vote count.
 */
package com.lzx.iteam.bean;

/**
 * 投票的一个选项及票数。
 */
public class EventVoteBean {

    private String vote;
    /**
     * Primitive, so an option with no count set reads 0.
     */
    private int count;

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
