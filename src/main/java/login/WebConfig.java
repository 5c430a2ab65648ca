package login;

/** The web configuration a login page (app.config.LoginPage) hands out; the interface only names it. */
public class WebConfig {
}
