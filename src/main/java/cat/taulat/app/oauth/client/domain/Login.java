package cat.taulat.app.oauth.client.domain;

/**
 * Domain class containing the login attributes.
 */
public class Login {

    /**
     * Path the OAuth2 authentication filter answers at.
     */
    private String path;

    /**
     * Returns the login path.
     *
     * @return String, path the authentication filter answers at.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Sets the login path.
     *
     * @param path
     *      String, path the authentication filter answers at.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
