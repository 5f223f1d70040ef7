/*
 * Holds one c2e row as fifteen final fields, set once through the constructor and read back
 * unchanged through getters. Nothing changes a field after construction.
 */
package me.obteno.io.architecture.data;

/**
 * One row of the c2e table; C2E_ID is the key, MGMT is stored as 1/0.
 */
public class C2E {
    private final String c2eId;
    private final String c2eType;
    private final String title;
    /**
     * isRecall, isConfirm and isAnswer are plain ints, unlike mgmt, and the class does not limit
     * their range, so callers must agree on what each value means.
     */
    private final int isRecall;
    private final int isConfirm;
    private final int isAnswer;
    /**
     * Dates stay as raw strings and are never parsed here, so ordering or formatting them is up to
     * the caller.
     */
    private final String sendDt;
    private final String recallDt;
    /**
     * No check ties confirmCnt or answerCnt to recipientCnt, so a row can hold more confirmations
     * than recipients.
     */
    private final int recipientCnt;
    private final int confirmCnt;
    private final int answerCnt;
    private final String deadlineDt;
    /**
     * Held as a boolean although the table stores 1/0, so whatever builds a C2E converts the
     * column first.
     */
    private final boolean mgmt;
    private final String categoryId;
    private final String categoryName;

    /**
     * Arguments are positional and many neighbours share a type (three flag ints, three count
     * ints, several strings), so swapping two of them still compiles but stores the wrong values.
     */
    public C2E(String c2eId, String c2eType, String title, int isRecall, int isConfirm, int isAnswer,
               String sendDt, String recallDt, int recipientCnt, int confirmCnt, int answerCnt,
               String deadlineDt, boolean mgmt, String categoryId, String categoryName) {
        this.c2eId = c2eId;
        this.c2eType = c2eType;
        this.title = title;
        this.isRecall = isRecall;
        this.isConfirm = isConfirm;
        this.isAnswer = isAnswer;
        this.sendDt = sendDt;
        this.recallDt = recallDt;
        this.recipientCnt = recipientCnt;
        this.confirmCnt = confirmCnt;
        this.answerCnt = answerCnt;
        this.deadlineDt = deadlineDt;
        this.mgmt = mgmt;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getC2eId() { return c2eId; }
    public String getC2eType() { return c2eType; }
    public String getTitle() { return title; }
    public int getIsRecall() { return isRecall; }
    public int getIsConfirm() { return isConfirm; }
    public int getIsAnswer() { return isAnswer; }
    public String getSendDt() { return sendDt; }
    public String getRecallDt() { return recallDt; }
    public int getRecipientCnt() { return recipientCnt; }
    public int getConfirmCnt() { return confirmCnt; }
    public int getAnswerCnt() { return answerCnt; }
    public String getDeadlineDt() { return deadlineDt; }
    public boolean isMgmt() { return mgmt; }
    public String getCategoryId() { return categoryId; }
    public String getCategoryName() { return categoryName; }
}
