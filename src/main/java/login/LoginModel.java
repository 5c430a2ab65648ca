package login;

/** The model a login page (app.config.LoginPage) hands out; the interface only names it. */
public class LoginModel {
}
