/*
 * Contract for views attached to presenters; BaseObserver reports request errors through
 * showErrorMessage.
 */
package app.mvp;

public interface MvpView {

    void showErrorMessage(String code, String msg);
}
