package com.b.a;

/**
 * Stand-in for the settings of an outside feedback library that isn't served and is tied to its
 * maker's service: keeps the texts that the feedback dialog (b_2) shows. Only the members that
 * MainActivity calls; the settings this stand-in has no use for are taken and ignored.
 */
public class k {

    String title;
    String text;
    String thanks;
    String send;
    String cancel;
    String hint;
    int gravity;

    public void a(String title) {
        this.title = title;
    }

    public void b(String text) {
        this.text = text;
    }

    public void c(String thanks) {
        this.thanks = thanks;
    }

    public void d(String send) {
        this.send = send;
    }

    public void e(String cancel) {
        this.cancel = cancel;
    }

    public void f(String hint) {
        this.hint = hint;
    }

    /** The gravity of the dialog's text. */
    public void b(int gravity) {
        this.gravity = gravity;
    }

    // Texts of the developer's-reply and rating screens, which need the maker's service.
    public void g(String replyTitle) {
    }

    public void h(String replyClose) {
    }

    public void i(String rate) {
    }

    // Icon, timeout and debug settings of the maker's dialog.
    public void a(int value) {
    }

    public void c(int value) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }
}
