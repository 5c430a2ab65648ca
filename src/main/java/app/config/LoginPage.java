/*
 * Contract that a login screen implements so shared code can reach its model, web configuration
 * and key views, and drive its form, keyboard, loading indicator and error messages.
 */
package app.config;

import android.view.View;

public interface LoginPage {

    login.LoginModel getLoginModel();

    View getRootView();

    login.WebConfig getWebConfig();

    View getCloseButton();

    View getBackButton();

    View getLoginButton();

    void resetForm();

    boolean isValid();

    void submitForm();

    String getInputText();

    void hideKeyboard();

    void showLoading();

    void hideLoading();

    boolean isLoading();

    void showMessage(int errorId);

}
