/* Stand-in for RongCloud's Message (io.rong.imlib.model): a received message, its sender's target id and its content. */
package io.rong.imlib.model;

public class Message {
    private String mTargetId;
    private MessageContent mContent;

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public void setContent(MessageContent content) {
        mContent = content;
    }
}
