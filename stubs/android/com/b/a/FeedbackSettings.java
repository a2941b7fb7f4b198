package com.b.a;

/**
 * Stand-in for the settings of an outside feedback library that isn't served and is tied to its
 * maker's service: keeps the texts that the feedback dialog shows. Only the members that
 * MainActivity calls; the settings this stand-in has no use for are taken and ignored.
 */
public class FeedbackSettings {

    String title;
    String text;
    String thanks;
    String send;
    String cancel;
    String hint;
    int gravity;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThanksText(String thanks) {
        this.thanks = thanks;
    }

    public void setSendText(String send) {
        this.send = send;
    }

    public void setCancelText(String cancel) {
        this.cancel = cancel;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** The gravity of the dialog's text. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    // Texts of the developer's-reply and rating screens, which need the maker's service.
    public void setReplyTitle(String replyTitle) {
    }

    public void setReplyCloseText(String replyClose) {
    }

    public void setRateText(String rate) {
    }

    // Further number and flag settings of the maker's dialog, which its caller doesn't name.
    public void a(int value) {
    }

    public void c(int value) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }
}
